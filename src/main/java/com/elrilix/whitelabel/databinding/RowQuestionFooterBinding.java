/*
 * Gives typed access to the views of the row_question_footer layout, whose root must be a
 * ConstraintLayout. inflate builds the layout, may add it to a parent, and hands the root to bind.
 * bind looks up each id in turn and either builds the instance through the private constructor or
 * throws naming the first missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;

public final class RowQuestionFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddSignature;

  @NonNull
  public final Button btnFinished;

  @NonNull
  public final Button btnSendObservationEmail;

  @NonNull
  public final SyncMultiImageContainerRecycled containerSignatures;

  @NonNull
  public final Guideline guidelineHalfVert;

  @NonNull
  public final TextView tvSignatureTitle;

  /**
   * Reached only from bind, once all six lookups have returned non-null views, so no field of an
   * instance is null.
   */
  private RowQuestionFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddSignature, @NonNull Button btnFinished,
      @NonNull Button btnSendObservationEmail, @NonNull SyncMultiImageContainerRecycled containerSignatures,
      @NonNull Guideline guidelineHalfVert, @NonNull TextView tvSignatureTitle) {
    this.rootView = rootView;
    this.btnAddSignature = btnAddSignature;
    this.btnFinished = btnFinished;
    this.btnSendObservationEmail = btnSendObservationEmail;
    this.containerSignatures = containerSignatures;
    this.guidelineHalfVert = guidelineHalfVert;
    this.tvSignatureTitle = tvSignatureTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowQuestionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowQuestionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the footer's own view while still taking
    // layout params from a non-null parent. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_question_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowQuestionFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = com.elrilix.ironworkersafety.R.id.btnAddSignature;
      Button btnAddSignature = rootView.findViewById(id);
      if (btnAddSignature == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnFinished;
      Button btnFinished = rootView.findViewById(id);
      if (btnFinished == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnSendObservationEmail;
      Button btnSendObservationEmail = rootView.findViewById(id);
      if (btnSendObservationEmail == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerSignatures;
      SyncMultiImageContainerRecycled containerSignatures = rootView.findViewById(id);
      if (containerSignatures == null) {
        break missingId;
      }

      // The guideline must exist as a real view in the tree for this lookup to succeed. If it is
      // absent, binding fails even though it only positions other views.
      id = R.id.guideline_half_vert;
      Guideline guidelineHalfVert = rootView.findViewById(id);
      if (guidelineHalfVert == null) {
        break missingId;
      }

      id = R.id.tvSignatureTitle;
      TextView tvSignatureTitle = rootView.findViewById(id);
      if (tvSignatureTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new RowQuestionFooterBinding((ConstraintLayout) rootView, btnAddSignature, btnFinished,
          btnSendObservationEmail, containerSignatures, guidelineHalfVert, tvSignatureTitle);
    }
    // id still holds the failed lookup, so the message names that view's resource, for example the
    // one for btnFinished when only it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
