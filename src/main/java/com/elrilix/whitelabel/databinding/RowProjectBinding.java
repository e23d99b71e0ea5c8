/*
 * Gives typed access to the row_project layout: a title, an ExpandableProjectView and edit and
 * create buttons under a LinearLayout root. inflate builds the tree and hands its root to bind.
 * bind looks up textView, expandableProjectView, btnEdit and btnCreate in that order and stops at
 * the first missing one, throwing NullPointerException with its resource name. On success the
 * holder's final fields always point into the tree bind was given.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ExpandableProjectView;

/**
 * Typed handle on the row_project layout.
 */
public final class RowProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ExpandableProjectView expandableProjectView;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnCreate;

  /**
   * btnEdit and btnCreate share a type, so the argument order here must match the field order or
   * the two buttons are silently swapped.
   */
  private RowProjectBinding(@NonNull LinearLayout rootView, @NonNull TextView textView, @NonNull ExpandableProjectView expandableProjectView, @NonNull Button btnEdit, @NonNull Button btnCreate) {
    this.rootView = rootView;
    this.textView = textView;
    this.expandableProjectView = expandableProjectView;
    this.btnEdit = btnEdit;
    this.btnCreate = btnCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView runs below only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.row_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.expandableProjectView;
      ExpandableProjectView expandableProjectView = rootView.findViewById(id);
      if (expandableProjectView == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      // Example: with every view present except btnCreate, id stays R.id.btnCreate, the last one
      // checked, and the message names it.
      id = R.id.btnCreate;
      Button btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      return new RowProjectBinding((LinearLayout) rootView, textView, expandableProjectView, btnEdit, btnCreate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
