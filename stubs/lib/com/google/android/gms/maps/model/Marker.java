// Stand-in for com.google.android.gms.maps.model.Marker of play-services-maps 18.0.2, which needs
// Google Play services (see ../MapView.java): a marker at a position. Called members only.
package com.google.android.gms.maps.model;

public final class Marker {
  private final LatLng position;

  public Marker(LatLng position) {
    this.position = position;
  }

  public LatLng getPosition() {
    return position;
  }

  /** The stand-in map draws no markers, so there is nothing to take off. */
  public void remove() {}
}
