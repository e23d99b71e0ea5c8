package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
  private final Context context;

  public AppModule(Context context) {
    this.context = context;
  }

  @Provides
  Context context() {
    return context;
  }

  @Provides
  @Singleton
  Gson gson() {
    return new Gson();
  }
}
