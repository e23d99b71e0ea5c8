/*
 * Wraps a row_form_file_attachment view tree in typed fields: a title, an add button and a
 * FileAttachmentRecyclerView, under a TouchInterceptingLinearLayout root. inflate builds the tree
 * from the layout and passes it to bind. bind looks up the three children in order and either
 * constructs the holder or throws naming the first one missing. The holder stores references only;
 * filling the list and wiring the button are left to the caller.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.FileAttachmentRecyclerView;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_file_attachment layout: the files of a field and the button to add one.
 */
public final class RowFormFileAttachmentBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button btnAdd;

  /**
   * findViewById is generic, so the lookup in bind assigns straight to this type; a view of
   * another class under this id throws ClassCastException at that assignment.
   */
  @NonNull
  public final FileAttachmentRecyclerView container;

  private RowFormFileAttachmentBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull Button btnAdd, @NonNull FileAttachmentRecyclerView container) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnAdd = btnAdd;
    this.container = container;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormFileAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormFileAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but stays detached until the attach step.
    View root = inflater.inflate(R.layout.row_form_file_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormFileAttachmentBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.container;
      FileAttachmentRecyclerView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      return new RowFormFileAttachmentBinding((TouchInterceptingLinearLayout) rootView, tvTitle, btnAdd, container);
    }
    // getResourceName maps the stored id to its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
