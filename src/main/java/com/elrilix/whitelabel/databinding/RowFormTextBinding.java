/*
 * Gives typed access to the row_form_text layout, holding its title, note icon and
 * ClearableEditText under a TouchInterceptingLinearLayout root. inflate builds the tree and passes
 * its root to bind. bind finds the three views in that order and either returns a holder whose
 * fields never change or throws on the first missing id.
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
import com.elrilix.whitelabel.widget.ClearableEditText;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_text layout: a titled text field with a clear mark.
 */
public final class RowFormTextBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  /**
   * Typed as ClearableEditText, so the view with id editText in this layout must be that class or
   * a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ClearableEditText editText;

  private RowFormTextBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull ClearableEditText editText) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.editText = editText;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false only gives the root its layout params; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.row_form_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormTextBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageView noteButton = rootView.findViewById(id);
      if (noteButton == null) {
        break missingId;
      }

      // Example: tvTitle and noteButton found but editText not: id holds R.id.editText, and the
      // message names it.
      id = R.id.editText;
      ClearableEditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      return new RowFormTextBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
