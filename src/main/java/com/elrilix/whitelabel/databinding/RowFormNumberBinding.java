/*
 * Wraps a row_form_number view tree: a title, a note icon and an EditText under a
 * TouchInterceptingLinearLayout root. inflate builds the tree from the layout and passes it to
 * bind. bind checks the three children in order and either builds the holder or throws naming the
 * first absent one. Reading or writing the number goes through editText; nothing here parses or
 * limits input.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_number layout: a titled number field.
 */
public final class RowFormNumberBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final EditText editText;

  private RowFormNumberBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull EditText editText) {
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
  public static RowFormNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the root is attached below when requested.
    View root = inflater.inflate(R.layout.row_form_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormNumberBinding bind(@NonNull View rootView) {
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

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      // A root of another class throws ClassCastException here rather than the missing-view error.
      return new RowFormNumberBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The labeled block means this throw runs only when one of the three lookups returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
