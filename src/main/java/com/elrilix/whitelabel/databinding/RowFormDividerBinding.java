/*
 * Wraps a row_form_divider view tree, a LinearLayout with no looked-up children, so dividers can
 * be created through the same inflate and bind calls as other rows.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Holds the row_form_divider layout: a line between rows.
 */
public final class RowFormDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RowFormDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormDividerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout attributes on the root in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent; the
    // root is added afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.row_form_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormDividerBinding bind(@NonNull View rootView) {
    // The layout has no views with ids; only its root is held.
    return new RowFormDividerBinding((LinearLayout) rootView);
  }
}
