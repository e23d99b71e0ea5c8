/*
 * Supplies the graph's context, a Gson from JsonIgnoreKt.getGson and a StorIOSQLite from
 * Database.create. Gson and the database are made once per component; the context is whichever one
 * was passed to the constructor.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.db.Database;
import com.elrilix.whitelabel.util.JsonIgnoreKt;
import com.google.gson.Gson;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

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
    return JsonIgnoreKt.getGson();
  }

  @Provides
  @Singleton
  StorIOSQLite db() {
    return Database.create(context);
  }
}
