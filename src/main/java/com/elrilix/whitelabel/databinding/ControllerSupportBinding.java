/*
 * Wraps the support screen's layout: a RelativeLayout root with four LinearLayout buttons for
 * call, email, FAQ and logout. inflate builds the view tree and passes it to bind. bind finds the
 * four buttons in a fixed order and throws on the first one that is absent, so any instance it
 * returns holds all four.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerSupportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnCall;

  @NonNull
  public final LinearLayout btnEmail;

  @NonNull
  public final LinearLayout btnFaq;

  @NonNull
  public final LinearLayout btnLogout;

  private ControllerSupportBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnCall,
      @NonNull LinearLayout btnEmail, @NonNull LinearLayout btnFaq, @NonNull LinearLayout btnLogout) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnEmail = btnEmail;
    this.btnFaq = btnFaq;
    this.btnLogout = btnLogout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is attached below only when
    // attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSupportBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it at the failing view. For example,
    // if btnCall and btnEmail resolve but btnFaq does not, the exception names btnFaq's resource
    // and btnLogout is never searched.
    missingId: {
      id = R.id.btnCall;
      LinearLayout btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      LinearLayout btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnFaq;
      LinearLayout btnFaq = rootView.findViewById(id);
      if (btnFaq == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      LinearLayout btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new ControllerSupportBinding((RelativeLayout) rootView, btnCall, btnEmail, btnFaq,
          btnLogout);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
