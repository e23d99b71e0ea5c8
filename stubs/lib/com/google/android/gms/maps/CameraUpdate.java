// Stand-in for com.google.android.gms.maps.CameraUpdate of play-services-maps 18.0.2 (see MapView):
// where the camera goes, and the zoom if it changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
  final LatLng target;
  final Float zoom;

  CameraUpdate(LatLng target, Float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
