/*
 * Wraps one inflated row_searchable_form_list_with_detail view tree and exposes its six children
 * as final typed fields: three text views, a progress bar, and an image inside a frame. Callers
 * either use inflate, which creates the tree and passes it to bind, or call bind directly on a
 * tree they already hold. bind looks each child up once, in a fixed order, and the finished object
 * keeps only those references.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Holds the row_searchable_form_list_with_detail layout: a report with its form, date, sync
 * state and copy button.
 */
public final class RowSearchableFormListWithDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvFormTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout ivCopyContainer;

  @NonNull
  public final ImageView ivCopy;

  /**
   * Only bind calls this, after each lookup has returned a non-null view, which is what lets the
   * fields stay final and non-null.
   */
  private RowSearchableFormListWithDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView textView, @NonNull TextView tvFormTitle, @NonNull TextView tvDate, @NonNull ProgressBar progress, @NonNull FrameLayout ivCopyContainer, @NonNull ImageView ivCopy) {
    this.rootView = rootView;
    this.textView = textView;
    this.tvFormTitle = tvFormTitle;
    this.tvDate = tvDate;
    this.progress = progress;
    this.ivCopyContainer = ivCopyContainer;
    this.ivCopy = ivCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and attached by hand afterwards. Inflating with
    // attach true would make inflate return the parent instead of the row that bind needs.
    View root = inflater.inflate(R.layout.row_searchable_form_list_with_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Each step stores the id before its lookup, so when a break leaves the block, id still holds
    // the view that was not found. For example, a layout lacking tvDate passes textView and
    // tvFormTitle, stops at the third step, and the message names tvDate's resource.
    missingId: {
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvFormTitle;
      TextView tvFormTitle = rootView.findViewById(id);
      if (tvFormTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.ivCopyContainer;
      FrameLayout ivCopyContainer = rootView.findViewById(id);
      if (ivCopyContainer == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = rootView.findViewById(id);
      if (ivCopy == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here rather than a missing-view error.
      return new RowSearchableFormListWithDetailBinding((LinearLayout) rootView, textView, tvFormTitle, tvDate, progress, ivCopyContainer, ivCopy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
