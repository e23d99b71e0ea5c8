/*
 * Binds the controller_loading layout's tvLoading, customProgressBar and btnRetry to final fields.
 * Both inflate overloads end in bind, which finds the three views in that order under the root. It
 * hands them to the private constructor, or throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_loading layout.
 */
public final class ControllerLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final ProgressBar customProgressBar;

  @NonNull
  public final Button btnRetry;

  /**
   * bind is the only caller, so none of the three views can be null here.
   */
  private ControllerLoadingBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLoading, @NonNull ProgressBar customProgressBar, @NonNull Button btnRetry) {
    this.rootView = rootView;
    this.tvLoading = tvLoading;
    this.customProgressBar = customProgressBar;
    this.btnRetry = btnRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent decides whether addView below
    // attaches the root, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.controller_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so the code after the block can name the failed view.
    // Example: without btnRetry, the first two lookups succeed and id ends as R.id.btnRetry.
    missingId: {
      id = R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.customProgressBar;
      ProgressBar customProgressBar = rootView.findViewById(id);
      if (customProgressBar == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      return new ControllerLoadingBinding((LinearLayout) rootView, tvLoading, customProgressBar, btnRetry);
    }
    // The message carries the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
