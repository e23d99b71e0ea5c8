/*
 * Declares the Dagger graph, built from AppModule under singleton scope. Its four getters hand
 * shared objects to code that is not injected. Its inject methods fill the injected members of the
 * listed view models. Dagger picks an inject method by the declared type of its argument. create
 * builds the graph from a context.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel;
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel;
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel;
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel;
import com.elrilix.whitelabel.viewmodel.LessonListViewModel;
import com.elrilix.whitelabel.viewmodel.LoadingViewModel;
import com.elrilix.whitelabel.viewmodel.LoginViewModel;
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel;
import com.elrilix.whitelabel.viewmodel.NewsViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectViewModel;
import com.elrilix.whitelabel.viewmodel.SupportViewModel;
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectFileListViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationViewModel;
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel;
import com.elrilix.whitelabel.viewmodel.FormListViewModel;
import com.elrilix.whitelabel.viewmodel.FormViewModel;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel;
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import javax.inject.Singleton;

import dagger.Component;

/** The app's objects, and the view models they are injected into. */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
  /**
   * A getter returns the graph's binding; for a singleton-scoped one such as db, each call on the
   * same component returns the same object.
   */
  Config config();

  AccountManager accountManager();

  StorIOSQLite db();

  SyncManager syncManager();

  /**
   * Dagger generates each inject method to set the injected fields and methods of the argument. A
   * view model class with no method here gets nothing. A subclass passed to one of these methods
   * gets only the members its declared class has.
   */
  void inject(LoginViewModel viewModel);

  void inject(ForgotCredentialViewModel viewModel);

  void inject(LoadingViewModel viewModel);

  void inject(NewsViewModel viewModel);

  void inject(MainMenuViewModel viewModel);

  void inject(SupportViewModel viewModel);

  void inject(ProjectViewModel viewModel);

  void inject(AnalyticsViewModel viewModel);

  void inject(TimeCardViewModel viewModel);

  void inject(ProjectListViewModel viewModel);

  void inject(LessonListViewModel viewModel);
  void inject(ProjectFileListViewModel viewModel);

  void inject(FileCabinetFolderListViewModel viewModel);
  void inject(OpenIssuesViewModel viewModel);

  /**
   * A new view model type needs its own method like these before it can be injected.
   */
  void inject(ObservationViewModel viewModel);

  void inject(AssignInternalViewModel viewModel);

  void inject(AssignExternalViewModel viewModel);

  void inject(AssignedIssueViewModel viewModel);

  void inject(ObservationListViewModel viewModel);

  void inject(CategoryListViewModel viewModel);

  void inject(BatchReportingListViewModel viewModel);

  void inject(BatchFinalizeListViewModel viewModel);

  void inject(ToolboxTopicListViewModel viewModel);

  void inject(ToolboxTalkListViewModel viewModel);

  void inject(ToolboxTalkViewModel viewModel);
  void inject(FormViewModel viewModel);

  void inject(DrawViewModel viewModel);

  void inject(LocationPickerViewModel viewModel);

  void inject(FormListViewModel viewModel);

  void inject(ReportListViewModel viewModel);

  /**
   * Each call builds a separate graph with its own singletons, so two components would hold two
   * StorIOSQLite instances from two Database.create calls; one component is meant to live in
   * DaggerService.appComponent.
   */
  static AppComponent create(Context context) {
    return DaggerAppComponent.builder().appModule(new AppModule(context)).build();
  }
}
