/*
 * Gives typed access to the row_form_sync_media layout: a title, a note icon, an add button and a
 * SyncMultiImageContainerRecycled under a TouchInterceptingLinearLayout root. Both inflate
 * overloads pass the new root to bind. bind checks tvTitle, noteButton, btnAdd and container in
 * that order and throws NullPointerException for the first absent one; otherwise it returns a
 * holder of final references.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_sync_media layout: a row of pictures and the button to add one.
 */
public final class RowFormSyncMediaBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final Button btnAdd;

  /**
   * Declared with the custom container type, so the layout must use that class for R.id.container
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SyncMultiImageContainerRecycled container;

  private RowFormSyncMediaBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull Button btnAdd, @NonNull SyncMultiImageContainerRecycled container) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.btnAdd = btnAdd;
    this.container = container;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormSyncMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormSyncMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only shapes the root's layout params. addView
    // below runs only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_sync_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormSyncMediaBinding bind(@NonNull View rootView) {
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

      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      // Example: if every other view exists but the container id is absent, id equals
      // R.id.container at the break and the message names it.
      id = R.id.container;
      SyncMultiImageContainerRecycled container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      return new RowFormSyncMediaBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, btnAdd, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
