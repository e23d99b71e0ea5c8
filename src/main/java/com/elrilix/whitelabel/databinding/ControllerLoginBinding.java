/*
 * Binds the controller_login layout's eight required views to final fields. inflate builds the
 * tree and passes its root to bind, which finds the views in field order under that root and then
 * calls the private constructor. bind may also be given a root inflated elsewhere. A missing view
 * ends bind with a NullPointerException naming it, so a caller never holds a binding with an
 * absent field.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_login layout.
 */
public final class ControllerLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivPasswordEye;

  @NonNull
  public final Button btnLogin;

  /**
   * Declared as TextView rather than Button, so bind accepts any TextView, or subclass, under this
   * id; the same holds for btnForgotPassword.
   */
  @NonNull
  public final TextView btnForgotUsername;

  @NonNull
  public final TextView btnForgotPassword;

  @NonNull
  public final TextView txtDisclaimer;

  @NonNull
  public final TextView txtVersionName;

  /**
   * Only bind calls this, after all eight lookups succeeded.
   */
  private ControllerLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText etUsername, @NonNull EditText etPassword, @NonNull ImageView ivPasswordEye, @NonNull Button btnLogin, @NonNull TextView btnForgotUsername, @NonNull TextView btnForgotPassword, @NonNull TextView txtDisclaimer, @NonNull TextView txtVersionName) {
    this.rootView = rootView;
    this.etUsername = etUsername;
    this.etPassword = etPassword;
    this.ivPasswordEye = ivPasswordEye;
    this.btnLogin = btnLogin;
    this.btnForgotUsername = btnForgotUsername;
    this.btnForgotPassword = btnForgotPassword;
    this.txtDisclaimer = txtDisclaimer;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case; the addView below attaches on request and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks with id still holding the id just searched. Example: if ivPasswordEye
    // is absent, etUsername and etPassword were found, id is R.id.ivPasswordEye, and the remaining
    // five views are skipped.
    missingId: {
      id = R.id.etUsername;
      EditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivPasswordEye;
      ImageView ivPasswordEye = rootView.findViewById(id);
      if (ivPasswordEye == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnForgotUsername;
      TextView btnForgotUsername = rootView.findViewById(id);
      if (btnForgotUsername == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      TextView btnForgotPassword = rootView.findViewById(id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.txtDisclaimer;
      TextView txtDisclaimer = rootView.findViewById(id);
      if (txtDisclaimer == null) {
        break missingId;
      }

      id = R.id.txtVersionName;
      TextView txtVersionName = rootView.findViewById(id);
      if (txtVersionName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ControllerLoginBinding((LinearLayout) rootView, etUsername, etPassword, ivPasswordEye, btnLogin, btnForgotUsername, btnForgotPassword, txtDisclaimer, txtVersionName);
    }
    // The resource name of the stored id is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
