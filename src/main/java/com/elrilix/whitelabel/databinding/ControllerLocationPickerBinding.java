/*
 * Binds the five required views of the controller_location_picker layout, among them a Google Maps
 * MapView, to final fields. inflate builds the tree and passes its root to bind, which finds
 * editText, tvLoading, progressBar, mapView and btnDone in that order and only then calls the
 * private constructor. The binding only looks views up; it makes no calls on the MapView.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.google.android.gms.maps.MapView;

/**
 * Holds the controller_location_picker layout: an address field over the map.
 */
public final class ControllerLocationPickerBinding implements ViewBinding {
  /**
   * The root bind receives; it must be a LinearLayout because bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final Button btnDone;

  /**
   * Only bind calls this, and only after all five lookups returned a view.
   */
  private ControllerLocationPickerBinding(@NonNull LinearLayout rootView, @NonNull EditText editText, @NonNull TextView tvLoading, @NonNull ProgressBar progressBar, @NonNull MapView mapView, @NonNull Button btnDone) {
    this.rootView = rootView;
    this.editText = editText;
    this.tvLoading = tvLoading;
    this.progressBar = progressBar;
    this.mapView = mapView;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the root is attached only by addView below; that call needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.controller_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLocationPickerBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Example: if mapView is missing, the first three views are found, the break leaves id as
    // R.id.mapView, and btnDone is not searched.
    missingId: {
      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The generic findViewById casts at this assignment, so a view of another type under this id
      // throws ClassCastException instead of reaching the null check.
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      return new ControllerLocationPickerBinding((LinearLayout) rootView, editText, tvLoading, progressBar, mapView, btnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
