// Stand-in for com.github.pwittchen:reactivenetwork (RxJava 1), which the registry does not serve:
// the network state the app reads, with the called members only.
package com.github.pwittchen.reactivenetwork.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Connectivity {
  private final NetworkInfo.State state;

  private Connectivity(NetworkInfo.State state) {
    this.state = state;
  }

  static Connectivity create(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return new Connectivity(info == null ? NetworkInfo.State.DISCONNECTED : info.getState());
  }

  public NetworkInfo.State getState() {
    return state;
  }

  public boolean available() {
    return state == NetworkInfo.State.CONNECTED;
  }
}
