// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of play-services-maps 18.0.2, which
// needs Google Play services to be initialized (see MapView). Called members only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newLatLng(LatLng latLng) {
    return new CameraUpdate(latLng, null);
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate(latLng, zoom);
  }
}
