/*
 * Wraps a row_assign_internal_user view tree, a LinearLayout with a title and a delete button, for
 * one row. A caller gets an instance through inflate, which builds the tree and passes it to bind,
 * or by calling bind directly on an existing tree. Either way bind checks tvTitle, then btnDelete,
 * before constructing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_assign_internal_user layout. All its views are required, so none of the fields is ever null.
 */
public final class RowAssignInternalUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageButton btnDelete;

  private RowAssignInternalUserBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageButton btnDelete) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_assign_internal_user, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAssignInternalUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      // findViewById searches the root and all its descendants, so the button may sit at any depth
      // in the row.
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, not the
      // missing-view error.
      return new RowAssignInternalUserBinding((LinearLayout) rootView, tvTitle, btnDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
