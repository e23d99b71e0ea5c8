/*
 * Wraps a row_searchable_list_extended view tree and holds its description and main text views as
 * typed fields. Both inflate overloads take the same path: the one-argument form passes no parent
 * and no attach, and both end in bind. bind resolves both children once and builds the holder only
 * when both exist.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Holds the row_searchable_list_extended layout: a title and a description line.
 */
public final class RowSearchableListExtendedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descTextView;

  @NonNull
  public final TextView textView;

  private RowSearchableListExtendedBinding(@NonNull LinearLayout rootView, @NonNull TextView descTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.descTextView = descTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableListExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes are not turned into layout params, so
    // whatever adds this root later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_searchable_list_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListExtendedBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Lookups go descTextView first, then textView, so when both are absent the error reports
    // descTextView.
    missingId: {
      id = R.id.descTextView;
      TextView descTextView = rootView.findViewById(id);
      if (descTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new RowSearchableListExtendedBinding((LinearLayout) rootView, descTextView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
