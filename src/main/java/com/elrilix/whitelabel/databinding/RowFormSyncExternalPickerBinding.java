/*
 * Gives typed access to the nine required child views of the row_form_sync_external_picker layout
 * under a TouchInterceptingLinearLayout root. inflate builds the tree and hands its root to bind,
 * which looks up the ids in a fixed order from tvTitle through mapSnapshotView and stops at the
 * first one not found. Because findViewById searches the whole subtree, views nested deeper than
 * direct children are found as well.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_sync_external_picker layout: a picked place with its address and map
 * picture, or the button to pick one.
 */
public final class RowFormSyncExternalPickerBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Button btnAdd;

  /**
   * Typed as ImageView in this binding; if the layout gives this id to a widget that is not an
   * ImageView, the assignment in bind throws ClassCastException at runtime.
   */
  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final LinearLayout containerValue;

  @NonNull
  public final FrameLayout imgContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView mapSnapshotView;

  /**
   * Ten views, the root included, are stored here. The argument order must match the call in bind,
   * since several parameters share a type and a swap would still compile.
   */
  private RowFormSyncExternalPickerBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull TextView textView, @NonNull Button btnAdd, @NonNull ImageView btnClear, @NonNull LinearLayout containerValue, @NonNull FrameLayout imgContainer, @NonNull ProgressBar progress, @NonNull ImageView mapSnapshotView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.textView = textView;
    this.btnAdd = btnAdd;
    this.btnClear = btnClear;
    this.containerValue = containerValue;
    this.imgContainer = imgContainer;
    this.progress = progress;
    this.mapSnapshotView = mapSnapshotView;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent only supplies layout params; a true flag requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.row_form_sync_external_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Lookups run in this order and each one overwrites id first. Example: with btnAdd present but
    // btnClear and progress both absent, the break at btnClear leaves id equal to R.id.btnClear,
    // so only btnClear is named.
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

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageView btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.containerValue;
      LinearLayout containerValue = rootView.findViewById(id);
      if (containerValue == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      FrameLayout imgContainer = rootView.findViewById(id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.mapSnapshotView;
      ImageView mapSnapshotView = rootView.findViewById(id);
      if (mapSnapshotView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast then requires the root itself to be
      // a TouchInterceptingLinearLayout.
      return new RowFormSyncExternalPickerBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, textView, btnAdd, btnClear, containerValue, imgContainer, progress, mapSnapshotView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
