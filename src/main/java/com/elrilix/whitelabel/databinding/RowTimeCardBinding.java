/*
 * Wraps a row_time_card view tree, exposing its date, project and hours text views as typed
 * fields. Callers get an instance either from inflate, which builds the tree and forwards it to
 * bind, or from bind on a tree they already have. bind confirms all three views and throws
 * otherwise.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_time_card layout.
 */
public final class RowTimeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvProject;

  @NonNull
  public final TextView tvHours;

  /**
   * Receives only views that bind has located, so none of these references can be null.
   */
  private RowTimeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate, @NonNull TextView tvProject, @NonNull TextView tvHours) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvProject = tvProject;
    this.tvHours = tvHours;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTimeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches parent.addView and throws
    // NullPointerException, so a caller that wants the row attached must pass the container.
    View root = inflater.inflate(R.layout.row_time_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimeCardBinding bind(@NonNull View rootView) {
    int id;
    // The order is tvDate, tvProject, tvHours; the message names the first of these that
    // findViewById does not return.
    missingId: {
      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvProject;
      TextView tvProject = rootView.findViewById(id);
      if (tvProject == null) {
        break missingId;
      }

      id = R.id.tvHours;
      TextView tvHours = rootView.findViewById(id);
      if (tvHours == null) {
        break missingId;
      }

      return new RowTimeCardBinding((LinearLayout) rootView, tvDate, tvProject, tvHours);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
