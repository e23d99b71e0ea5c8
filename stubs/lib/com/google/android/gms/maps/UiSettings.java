// Stand-in for com.google.android.gms.maps.UiSettings of play-services-maps 18.0.2 (see MapView):
// the settings are kept, nothing is drawn. Called members only.
package com.google.android.gms.maps;

public final class UiSettings {
  private boolean compassEnabled;
  private boolean myLocationButtonEnabled;
  private boolean allGesturesEnabled = true;

  public boolean isCompassEnabled() {
    return compassEnabled;
  }

  public void setCompassEnabled(boolean enabled) {
    compassEnabled = enabled;
  }

  public boolean isMyLocationButtonEnabled() {
    return myLocationButtonEnabled;
  }

  public void setMyLocationButtonEnabled(boolean enabled) {
    myLocationButtonEnabled = enabled;
  }

  public boolean isAllGesturesEnabled() {
    return allGesturesEnabled;
  }

  public void setAllGesturesEnabled(boolean enabled) {
    allGesturesEnabled = enabled;
  }
}
