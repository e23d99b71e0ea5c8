/*
 * Wraps a row_form_header view tree, a TouchInterceptingLinearLayout root with a title text and a
 * status image, in typed fields. inflate builds the tree and gives it to bind. bind requires
 * tvTitle and ivHeaderStatus, in that order, and otherwise throws with the name of the absent one.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_header layout: a section title with its fold arrow.
 */
public final class RowFormHeaderBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivHeaderStatus;

  private RowFormHeaderBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView ivHeaderStatus) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivHeaderStatus = ivHeaderStatus;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent while returning the root,
    // not parent.
    View root = inflater.inflate(R.layout.row_form_header, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormHeaderBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ivHeaderStatus;
      ImageView ivHeaderStatus = rootView.findViewById(id);
      if (ivHeaderStatus == null) {
        break missingId;
      }

      // The root cast is only checked at runtime; a layout root of another class throws
      // ClassCastException here.
      return new RowFormHeaderBinding((TouchInterceptingLinearLayout) rootView, tvTitle, ivHeaderStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
