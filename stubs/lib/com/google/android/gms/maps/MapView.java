// Stand-in for com.google.android.gms.maps.MapView of play-services-maps 18.0.2, whose map needs
// Google Play services on the device and can't run here. It draws no map: it hands out one plain
// GoogleMap stand-in and turns a tap on the view into a map click at a position around the camera.
// LatLng, MarkerOptions and OnMapReadyCallback stay the real package's classes.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final GoogleMap map = new GoogleMap(this);

  public MapView(Context context) {
    super(context);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    post(() -> callback.onMapReady(map));
  }

  public void onCreate(Bundle savedInstanceState) {}

  public void onResume() {}

  public void onPause() {}

  public void onDestroy() {}

  public void onSaveInstanceState(Bundle outState) {}

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      map.click(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY());
    }
    return true;
  }
}
