/*
 * Gives typed access to the row_main_menu_item layout: an icon, an additional text and a main text
 * under a LinearLayout root. Both inflate overloads pass the new root to bind. bind checks
 * imageView, additionalTextView and textView in that order and throws NullPointerException naming
 * the first one absent; otherwise it returns a holder whose fields never change.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_main_menu_item layout.
 */
public final class RowMainMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView additionalTextView;

  @NonNull
  public final TextView textView;

  /**
   * additionalTextView and textView share a type, so swapping their order in this call would still
   * compile yet bind each field to the other view.
   */
  private RowMainMenuItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView additionalTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.additionalTextView = additionalTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMainMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMainMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the parent only gives layout params; addView then runs only when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_main_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMainMenuItemBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the message after a break names that
    // view, for example additionalTextView when only the icon was found.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.additionalTextView;
      TextView additionalTextView = rootView.findViewById(id);
      if (additionalTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new RowMainMenuItemBinding((LinearLayout) rootView, imageView, additionalTextView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
