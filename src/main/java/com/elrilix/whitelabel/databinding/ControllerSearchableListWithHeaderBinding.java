/*
 * Binds the controller_searchable_list_with_header layout: the same ImageButton, EditText and
 * RecyclerView IDs as the plain searchable list, plus a RelativeLayout rlHeader and an
 * AppCompatTextView tvHeader. inflate builds the tree and passes its root to bind. bind checks the
 * five IDs in order and throws a NullPointerException naming the first one not found. Only when
 * all five are present does it cast the root to ConstraintLayout and call the private constructor,
 * so every field of a returned binding is non-null.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerSearchableListWithHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlHeader;

  /**
   * A view under this ID that is not an AppCompatTextView makes bind throw ClassCastException at
   * the assignment, instead of the missing-ID exception.
   */
  @NonNull
  public final AppCompatTextView tvHeader;

  private ControllerSearchableListWithHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClear, @NonNull EditText etSearch, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlHeader, @NonNull AppCompatTextView tvHeader) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.rlHeader = rlHeader;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSearchableListWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSearchableListWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the new root, then added to parent only if
    // asked; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.controller_searchable_list_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSearchableListWithHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.elrilix.ironworkersafety.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      AppCompatTextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      // The root cast happens only here, after all five lookups have succeeded.
      return new ControllerSearchableListWithHeaderBinding((ConstraintLayout) rootView, btnClear,
          etSearch, recyclerView, rlHeader, tvHeader);
    }
    // The int is turned back into its resource name, so the exception message names the missing
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
