/*
 * Wraps the controller_assign_internal layout in one object with a typed field for each of its
 * eight views. Both inflate overloads build the view tree and hand its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind looks the views up in a fixed order and only
 * then calls the private constructor. A lookup that comes back null ends bind with a
 * NullPointerException that names the view, so no binding is ever returned half filled.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_assign_internal layout. All its views are required, so none of the fields is ever null.
 */
public final class ControllerAssignInternalBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. bind casts the view it receives to this type,
   * so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout usersChooseContainer;

  @NonNull
  public final TextView usersChooseText;

  @NonNull
  public final EditText usersChooseEditText;

  @NonNull
  public final ImageView usersChooseDropdownArrow;

  @NonNull
  public final RecyclerView usersChooseRecycleView;

  @NonNull
  public final RecyclerView selectedRecyclerView;

  @NonNull
  public final Button btnAssignIssue;

  @NonNull
  public final Button btnAssignCancel;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check.
   */
  private ControllerAssignInternalBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout usersChooseContainer, @NonNull TextView usersChooseText, @NonNull EditText usersChooseEditText, @NonNull ImageView usersChooseDropdownArrow, @NonNull RecyclerView usersChooseRecycleView, @NonNull RecyclerView selectedRecyclerView, @NonNull Button btnAssignIssue, @NonNull Button btnAssignCancel) {
    this.rootView = rootView;
    this.usersChooseContainer = usersChooseContainer;
    this.usersChooseText = usersChooseText;
    this.usersChooseEditText = usersChooseEditText;
    this.usersChooseDropdownArrow = usersChooseDropdownArrow;
    this.usersChooseRecycleView = usersChooseRecycleView;
    this.selectedRecyclerView = selectedRecyclerView;
    this.btnAssignIssue = btnAssignIssue;
    this.btnAssignCancel = btnAssignCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAssignInternalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout params from the XML are dropped and it is not
    // attached; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAssignInternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.controller_assign_internal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAssignInternalBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it still names the view that was not found.
    // Example: with usersChooseText absent, the block exits holding R.id.usersChooseText and the
    // six views after it are never searched.
    missingId: {
      id = R.id.usersChooseContainer;
      RelativeLayout usersChooseContainer = rootView.findViewById(id);
      if (usersChooseContainer == null) {
        break missingId;
      }

      id = R.id.usersChooseText;
      TextView usersChooseText = rootView.findViewById(id);
      if (usersChooseText == null) {
        break missingId;
      }

      id = R.id.usersChooseEditText;
      EditText usersChooseEditText = rootView.findViewById(id);
      if (usersChooseEditText == null) {
        break missingId;
      }

      id = R.id.usersChooseDropdownArrow;
      ImageView usersChooseDropdownArrow = rootView.findViewById(id);
      if (usersChooseDropdownArrow == null) {
        break missingId;
      }

      id = R.id.usersChooseRecycleView;
      RecyclerView usersChooseRecycleView = rootView.findViewById(id);
      if (usersChooseRecycleView == null) {
        break missingId;
      }

      id = R.id.selectedRecyclerView;
      RecyclerView selectedRecyclerView = rootView.findViewById(id);
      if (selectedRecyclerView == null) {
        break missingId;
      }

      id = R.id.btnAssignIssue;
      Button btnAssignIssue = rootView.findViewById(id);
      if (btnAssignIssue == null) {
        break missingId;
      }

      id = R.id.btnAssignCancel;
      Button btnAssignCancel = rootView.findViewById(id);
      if (btnAssignCancel == null) {
        break missingId;
      }

      return new ControllerAssignInternalBinding((LinearLayout) rootView, usersChooseContainer, usersChooseText, usersChooseEditText, usersChooseDropdownArrow, usersChooseRecycleView, selectedRecyclerView, btnAssignIssue, btnAssignCancel);
    }
    // Turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
