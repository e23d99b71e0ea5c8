// Stand-in for com.github.pwittchen:reactivenetwork (RxJava 1), which the registry does not serve:
// the network state now, then again after each connectivity broadcast; called members only.
package com.github.pwittchen.reactivenetwork.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class ReactiveNetwork {
  private ReactiveNetwork() {}

  public static Observable<Connectivity> observeNetworkConnectivity(final Context context) {
    return Observable.create(subscriber -> {
      BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
          subscriber.onNext(Connectivity.create(context));
        }
      };
      context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
      subscriber.onNext(Connectivity.create(context));
    });
  }
}
