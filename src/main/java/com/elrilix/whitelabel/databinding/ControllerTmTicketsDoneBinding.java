/*
 * Binds the controller_tm_tickets_done layout to typed fields for its done button and its number
 * and title text views. inflate builds the layout and hands the root to bind, which looks up the
 * three views in order and throws a NullPointerException naming the first one missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerTmTicketsDoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button done;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  private ControllerTmTicketsDoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button done,
      @NonNull TextView number, @NonNull TextView title) {
    this.rootView = rootView;
    this.done = done;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; calling with attachToParent true and a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.controller_tm_tickets_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the constructor call, and id still holds the id of
    // the lookup that returned null.
    missingId: {
      id = com.elrilix.ironworkersafety.R.id.done;
      Button done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ControllerTmTicketsDoneBinding((ConstraintLayout) rootView, done, number, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
