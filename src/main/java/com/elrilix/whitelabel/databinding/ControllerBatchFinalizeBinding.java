/*
 * Binds the controller_batch_finalize layout to an object holding its ten required views as final
 * fields. inflate creates the tree and forwards the root to bind; bind, which can also be called
 * on its own, finds each view under the root in the order of the fields and passes them to the
 * private constructor. Nothing here sets text, listeners or adapters; callers work on the public
 * fields once the binding exists.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_batch_finalize layout. All its views are required, so none of the fields is ever null.
 */
public final class ControllerBatchFinalizeBinding implements ViewBinding {
  /**
   * The LinearLayout that bind was given; getRoot returns this same instance each time.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout partyChoose;

  @NonNull
  public final TextView partyChooseText;

  @NonNull
  public final EditText partyChooseEditText;

  @NonNull
  public final ImageView partyChooseDropdownArrow;

  @NonNull
  public final RecyclerView partyChooseRecycleView;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final EditText combinedReportTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button btnEmailBatch;

  @NonNull
  public final Button btnDoneBatch;

  /**
   * Reached only from bind after all ten views were found, which keeps every field non-null for
   * the object's whole life, as the fields are final.
   */
  private ControllerBatchFinalizeBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout partyChoose,
      @NonNull TextView partyChooseText, @NonNull EditText partyChooseEditText,
      @NonNull ImageView partyChooseDropdownArrow, @NonNull RecyclerView partyChooseRecycleView,
      @NonNull FrameLayout titleContainer, @NonNull EditText combinedReportTitle,
      @NonNull RecyclerView recyclerView, @NonNull Button btnEmailBatch, @NonNull Button btnDoneBatch) {
    this.rootView = rootView;
    this.partyChoose = partyChoose;
    this.partyChooseText = partyChooseText;
    this.partyChooseEditText = partyChooseEditText;
    this.partyChooseDropdownArrow = partyChooseDropdownArrow;
    this.partyChooseRecycleView = partyChooseRecycleView;
    this.titleContainer = titleContainer;
    this.combinedReportTitle = combinedReportTitle;
    this.recyclerView = recyclerView;
    this.btnEmailBatch = btnEmailBatch;
    this.btnDoneBatch = btnDoneBatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBatchFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBatchFinalizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the root take layout params suited
    // to that parent without being added yet; the explicit addView then attaches it only on
    // request. A null parent with attachToParent true fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.controller_batch_finalize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBatchFinalizeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a single exit for every missing view: each null check breaks to
    // the code after it, with id left on the view that failed. For instance, if titleContainer is
    // absent, partyChoose through partyChooseRecycleView have already been found, id equals
    // R.id.titleContainer, and the last four views are not searched.
    missingId: {
      id = R.id.partyChoose;
      RelativeLayout partyChoose = rootView.findViewById(id);
      if (partyChoose == null) {
        break missingId;
      }

      id = R.id.partyChooseText;
      TextView partyChooseText = rootView.findViewById(id);
      if (partyChooseText == null) {
        break missingId;
      }

      id = R.id.partyChooseEditText;
      EditText partyChooseEditText = rootView.findViewById(id);
      if (partyChooseEditText == null) {
        break missingId;
      }

      id = R.id.partyChooseDropdownArrow;
      ImageView partyChooseDropdownArrow = rootView.findViewById(id);
      if (partyChooseDropdownArrow == null) {
        break missingId;
      }

      id = R.id.partyChooseRecycleView;
      RecyclerView partyChooseRecycleView = rootView.findViewById(id);
      if (partyChooseRecycleView == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      FrameLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.combinedReportTitle;
      EditText combinedReportTitle = rootView.findViewById(id);
      if (combinedReportTitle == null) {
        break missingId;
      }

      // R.id.recyclerView is a shared id constant, but the search covers only this root and its
      // descendants, so a view with the same id in another layout is not picked up.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.btnEmailBatch;
      Button btnEmailBatch = rootView.findViewById(id);
      if (btnEmailBatch == null) {
        break missingId;
      }

      id = R.id.btnDoneBatch;
      Button btnDoneBatch = rootView.findViewById(id);
      if (btnDoneBatch == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if bind was given a root of another
      // type.
      return new ControllerBatchFinalizeBinding((LinearLayout) rootView, partyChoose, partyChooseText,
          partyChooseEditText, partyChooseDropdownArrow, partyChooseRecycleView, titleContainer,
          combinedReportTitle, recyclerView, btnEmailBatch, btnDoneBatch);
    }
    // Builds the error from the resource name of the id held at the break, so the message points
    // to the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
