/*
 * Gives typed access to the nine required views of the controller_batch_reporting layout, one of
 * them the app's own ClearableAutoEditText. inflate builds the view tree and passes its root to
 * bind, which checks each id under that root in field order before calling the private
 * constructor. bind may also be handed a root that was inflated elsewhere. Either path ends in a
 * complete binding or a NullPointerException naming the first view not found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;

/**
 * Typed handle on the controller_batch_reporting layout. All its views are required, so none of the fields is ever null.
 */
public final class ControllerBatchReportingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout projectsChoose;

  @NonNull
  public final TextView projectsChooseText;

  @NonNull
  public final EditText projectsChooseEditText;

  @NonNull
  public final ImageView projectsChooseDropdownArrow;

  @NonNull
  public final RecyclerView projectsChooseRecycleView;

  /**
   * Declared with the app's own widget type rather than a platform one, so the layout must use
   * ClearableAutoEditText, or a subclass, for this id.
   */
  @NonNull
  public final ClearableAutoEditText etDate;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button btnFinalizeBatch;

  /**
   * Only bind calls this, so an instance always carries all nine views.
   */
  private ControllerBatchReportingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout projectsChoose, @NonNull TextView projectsChooseText,
      @NonNull EditText projectsChooseEditText, @NonNull ImageView projectsChooseDropdownArrow,
      @NonNull RecyclerView projectsChooseRecycleView, @NonNull ClearableAutoEditText etDate,
      @NonNull EditText etSearch, @NonNull RecyclerView recyclerView, @NonNull Button btnFinalizeBatch) {
    this.rootView = rootView;
    this.projectsChoose = projectsChoose;
    this.projectsChooseText = projectsChooseText;
    this.projectsChooseEditText = projectsChooseEditText;
    this.projectsChooseDropdownArrow = projectsChooseDropdownArrow;
    this.projectsChooseRecycleView = projectsChooseRecycleView;
    this.etDate = etDate;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.btnFinalizeBatch = btnFinalizeBatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBatchReportingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBatchReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is decided only by attachToParent below;
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.controller_batch_reporting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBatchReportingBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup the break leaves id naming that view. Example: when etSearch is missing,
    // the five projectsChoose views and etDate were found, id is R.id.etSearch, and recyclerView
    // and btnFinalizeBatch are skipped.
    missingId: {
      id = R.id.projectsChoose;
      RelativeLayout projectsChoose = rootView.findViewById(id);
      if (projectsChoose == null) {
        break missingId;
      }

      id = R.id.projectsChooseText;
      TextView projectsChooseText = rootView.findViewById(id);
      if (projectsChooseText == null) {
        break missingId;
      }

      id = R.id.projectsChooseEditText;
      EditText projectsChooseEditText = rootView.findViewById(id);
      if (projectsChooseEditText == null) {
        break missingId;
      }

      id = R.id.projectsChooseDropdownArrow;
      ImageView projectsChooseDropdownArrow = rootView.findViewById(id);
      if (projectsChooseDropdownArrow == null) {
        break missingId;
      }

      id = R.id.projectsChooseRecycleView;
      RecyclerView projectsChooseRecycleView = rootView.findViewById(id);
      if (projectsChooseRecycleView == null) {
        break missingId;
      }

      id = R.id.etDate;
      // findViewById is generic, so the cast to ClearableAutoEditText happens at this assignment
      // and throws ClassCastException if the view with this id has another type; only a missing
      // view reaches the null check.
      ClearableAutoEditText etDate = rootView.findViewById(id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.btnFinalizeBatch;
      Button btnFinalizeBatch = rootView.findViewById(id);
      if (btnFinalizeBatch == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; any other root type throws ClassCastException here.
      return new ControllerBatchReportingBinding((LinearLayout) rootView, projectsChoose, projectsChooseText,
          projectsChooseEditText, projectsChooseDropdownArrow, projectsChooseRecycleView, etDate, etSearch,
          recyclerView, btnFinalizeBatch);
    }
    // The full resource name of the stored id becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
