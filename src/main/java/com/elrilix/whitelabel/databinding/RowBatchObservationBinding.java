/*
 * Wraps a row_batch_observation view tree in typed fields: three text views for project,
 * assessment and date, a selection check box, and a LinearLayout found by id. inflate builds the
 * tree and passes it to bind, which looks up the five children in field order and stops at the
 * first absent one. Only references are kept, so the caller sets text and reads the check box
 * state through these fields.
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
 * Typed handle on the row_batch_observation layout. All its views are required, so none of the fields is ever null.
 */
public final class RowBatchObservationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView projectTv;

  @NonNull
  public final TextView assessmentTv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final CheckBox selectCb;

  /**
   * Found with findViewById, which checks the root itself before its children, so if the root
   * carries this id this field and rootView refer to the same view.
   */
  @NonNull
  public final LinearLayout rowBatchRoot;

  private RowBatchObservationBinding(@NonNull LinearLayout rootView, @NonNull TextView projectTv,
      @NonNull TextView assessmentTv, @NonNull TextView dateTv, @NonNull CheckBox selectCb,
      @NonNull LinearLayout rowBatchRoot) {
    this.rootView = rootView;
    this.projectTv = projectTv;
    this.assessmentTv = assessmentTv;
    this.dateTv = dateTv;
    this.selectCb = selectCb;
    this.rowBatchRoot = rowBatchRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBatchObservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBatchObservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params; the
    // attach, if asked for, follows.
    View root = inflater.inflate(R.layout.row_batch_observation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBatchObservationBinding bind(@NonNull View rootView) {
    int id;
    // Example: if projectTv and assessmentTv are found but dateTv is not, the break leaves id at
    // R.id.dateTv and the message names that view.
    missingId: {
      id = R.id.projectTv;
      TextView projectTv = rootView.findViewById(id);
      if (projectTv == null) {
        break missingId;
      }

      id = R.id.assessmentTv;
      TextView assessmentTv = rootView.findViewById(id);
      if (assessmentTv == null) {
        break missingId;
      }

      id = R.id.dateTv;
      TextView dateTv = rootView.findViewById(id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.selectCb;
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      id = R.id.rowBatchRoot;
      LinearLayout rowBatchRoot = rootView.findViewById(id);
      if (rowBatchRoot == null) {
        break missingId;
      }

      return new RowBatchObservationBinding((LinearLayout) rootView, projectTv, assessmentTv, dateTv,
          selectCb, rowBatchRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
