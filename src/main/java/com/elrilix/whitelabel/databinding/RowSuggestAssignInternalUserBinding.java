/*
 * Wraps a row_suggest_assign_internal_user view tree, giving typed access to its title text and
 * user-selection checkbox. inflate creates the row and delegates to bind. bind resolves tvTitle
 * and then cbSelectUser, and only when both exist builds the holder through its private
 * constructor.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_suggest_assign_internal_user layout. All its views are required, so none of the fields is ever null.
 */
public final class RowSuggestAssignInternalUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CheckBox cbSelectUser;

  /**
   * Private, so the only route to an instance is bind, where both children have already been
   * checked.
   */
  private RowSuggestAssignInternalUserBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull CheckBox cbSelectUser) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.cbSelectUser = cbSelectUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when a parent is given. This keeps the parent's layout params on
    // the root while returning the row itself, which inflating with attach true would not do.
    View root = inflater.inflate(R.layout.row_suggest_assign_internal_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding bind(@NonNull View rootView) {
    int id;
    // A tree missing both children reports tvTitle, the first one looked up.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.cbSelectUser;
      CheckBox cbSelectUser = rootView.findViewById(id);
      if (cbSelectUser == null) {
        break missingId;
      }

      return new RowSuggestAssignInternalUserBinding((LinearLayout) rootView, tvTitle, cbSelectUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
