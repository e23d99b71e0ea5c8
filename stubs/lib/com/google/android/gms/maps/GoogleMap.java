// Stand-in for com.google.android.gms.maps.GoogleMap of play-services-maps 18.0.2 (see MapView):
// camera, markers, clicks and the "loaded" and "camera idle" callbacks of a map that has no tiles;
// its snapshot is a plain image of the view's size. Called members only.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
  private final MapView view;
  private final UiSettings uiSettings = new UiSettings();
  private LatLng target = new LatLng(0, 0);
  private float zoom = 2f;
  private boolean myLocationEnabled;
  private OnMapClickListener onMapClickListener;
  private OnCameraIdleListener onCameraIdleListener;

  GoogleMap(MapView view) {
    this.view = view;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public boolean isMyLocationEnabled() {
    return myLocationEnabled;
  }

  public void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public void moveCamera(CameraUpdate update) {
    target = update.target;
    if (update.zoom != null) zoom = update.zoom;
    OnCameraIdleListener listener = onCameraIdleListener;
    if (listener != null) view.post(listener::onCameraIdle);
  }

  public Marker addMarker(MarkerOptions options) {
    return new Marker(options.getPosition());
  }

  public void setOnMapClickListener(OnMapClickListener listener) {
    onMapClickListener = listener;
  }

  public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    onCameraIdleListener = listener;
  }

  /** With no tiles to fetch, the map counts as loaded at once. */
  public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
    if (callback != null) view.post(callback::onMapLoaded);
  }

  public void snapshot(SnapshotReadyCallback callback) {
    Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.rgb(0xE8, 0xE4, 0xD8));
    view.post(() -> callback.onSnapshotReady(bitmap));
  }

  /** A tap dx, dy pixels from the view's centre, at 256 pixels for 360 degrees at zoom 0. */
  void click(float dx, float dy) {
    double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
    LatLng position = new LatLng(target.latitude + dy * degreesPerPixel, target.longitude + dx * degreesPerPixel);
    if (onMapClickListener != null) onMapClickListener.onMapClick(position);
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng latLng);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMapLoadedCallback {
    void onMapLoaded();
  }

  public interface SnapshotReadyCallback {
    void onSnapshotReady(Bitmap bitmap);
  }
}
