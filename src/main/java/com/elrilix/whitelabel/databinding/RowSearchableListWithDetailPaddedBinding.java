/*
 * Wraps a row_searchable_list_with_detail_padded view tree, giving typed access to its text, date
 * and progress views. inflate produces the tree, and bind turns it into this holder after
 * confirming that all three views are present. Afterwards the holder only returns those stored
 * references and the root.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_searchable_list_with_detail_padded layout. All its views are required, so none of the fields is ever null.
 */
public final class RowSearchableListWithDetailPaddedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ProgressBar progress;

  private RowSearchableListWithDetailPaddedBinding(@NonNull LinearLayout rootView, @NonNull TextView textView, @NonNull TextView tvDate, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.textView = textView;
    this.tvDate = tvDate;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableListWithDetailPaddedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListWithDetailPaddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent but not attached, so its layout params come from the XML.
    // Attaching happens afterwards only when attachToParent is true, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.row_searchable_list_with_detail_padded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListWithDetailPaddedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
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

      // rootView is cast to LinearLayout, so bind fails with ClassCastException if handed the root
      // of a different layout whose children happen to share these ids.
      return new RowSearchableListWithDetailPaddedBinding((LinearLayout) rootView, textView, tvDate, progress);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message. An id
    // unknown to these resources throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
