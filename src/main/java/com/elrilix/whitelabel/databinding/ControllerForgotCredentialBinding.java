/*
 * Binds the controller_forgot_credential layout's editText and btnReset to final fields. inflate
 * builds the tree and bind finds both views under the root, failing with a NullPointerException
 * that names whichever is missing first.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_forgot_credential layout.
 */
public final class ControllerForgotCredentialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button btnReset;

  /**
   * Only bind calls this, once both views have been found.
   */
  private ControllerForgotCredentialBinding(@NonNull LinearLayout rootView, @NonNull EditText editText, @NonNull Button btnReset) {
    this.rootView = rootView;
    this.editText = editText;
    this.btnReset = btnReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerForgotCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerForgotCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the addView below is the only attaching step; with attachToParent
    // true, a null parent makes that call throw.
    View root = inflater.inflate(R.layout.controller_forgot_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerForgotCredentialBinding bind(@NonNull View rootView) {
    int id;
    // If editText is missing, the block exits with id equal to R.id.editText and btnReset is never
    // searched; if only btnReset is missing, id ends as R.id.btnReset.
    missingId: {
      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ControllerForgotCredentialBinding((LinearLayout) rootView, editText, btnReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
