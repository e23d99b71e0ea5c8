/*
 * Wraps one inflated row_projects_entry view tree so callers reach its project text, selection
 * checkbox and inner layout as typed fields instead of repeated lookups. The inflate methods
 * create the tree and pass it to bind, which finds each child once and throws if one is absent.
 * The finished object holds only those references and does no further work.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_projects_entry layout. All its views are required, so none of the fields is ever null.
 */
public final class RowProjectsEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView projectsTv;

  @NonNull
  public final CheckBox selectCb;

  @NonNull
  public final LinearLayout rowProjectsRoot;

  /**
   * Private: instances come only from bind, which has already found every view.
   */
  private RowProjectsEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView projectsTv, @NonNull CheckBox selectCb, @NonNull LinearLayout rowProjectsRoot) {
    this.rootView = rootView;
    this.projectsTv = projectsTv;
    this.selectCb = selectCb;
    this.rowProjectsRoot = rowProjectsRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent build the root's layout
    // params from its XML attributes. The add below happens only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.row_projects_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectsEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.projectsTv;
      TextView projectsTv = rootView.findViewById(id);
      if (projectsTv == null) {
        break missingId;
      }

      id = R.id.selectCb;
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      id = R.id.rowProjectsRoot;
      // findViewById also tests rootView itself, so this can resolve to the root when the root
      // carries that id.
      LinearLayout rowProjectsRoot = rootView.findViewById(id);
      if (rowProjectsRoot == null) {
        break missingId;
      }

      return new RowProjectsEntryBinding((LinearLayout) rootView, projectsTv, selectCb, rowProjectsRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
