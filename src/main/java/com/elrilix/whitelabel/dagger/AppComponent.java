package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel;
import com.elrilix.whitelabel.viewmodel.FormListViewModel;
import com.elrilix.whitelabel.viewmodel.FormViewModel;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel;
import com.elrilix.whitelabel.viewmodel.LoginViewModel;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel;
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import javax.inject.Singleton;

import dagger.Component;

/** The app's objects, and the view models they are injected into. */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
  Config config();

  AccountManager accountManager();

  StorIOSQLite db();

  SyncManager syncManager();

  void inject(LoginViewModel viewModel);

  void inject(ForgotCredentialViewModel viewModel);

  void inject(FormViewModel viewModel);

  void inject(DrawViewModel viewModel);

  void inject(LocationPickerViewModel viewModel);

  void inject(FormListViewModel viewModel);

  void inject(ReportListViewModel viewModel);

  static AppComponent create(Context context) {
    return DaggerAppComponent.builder().appModule(new AppModule(context)).build();
  }
}
