/*
 * Wraps a row_form_multiple_options view tree in typed fields: a title, a note icon, a chooser
 * LinearLayout, a chooser text, an arrow image and a RecyclerView. inflate builds the tree from
 * the layout and passes it to bind, which looks up the six children in field order and throws at
 * the first absent one. getRoot returns the TouchInterceptingLinearLayout root with that type. The
 * holder only keeps references; showing, hiding or filling the list is done by its caller.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_multiple_options layout: a chooser that drops down a list of options
 * to check.
 */
public final class RowFormMultipleOptionsBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final LinearLayout statusChooser;

  @NonNull
  public final TextView statusChooserText;

  @NonNull
  public final ImageView statusChooserDropdownArrow;

  /**
   * bind only finds this view; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView optionsChooserRecycleView;

  private RowFormMultipleOptionsBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull LinearLayout statusChooser, @NonNull TextView statusChooserText, @NonNull ImageView statusChooserDropdownArrow, @NonNull RecyclerView optionsChooserRecycleView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.statusChooser = statusChooser;
    this.statusChooserText = statusChooserText;
    this.statusChooserDropdownArrow = statusChooserDropdownArrow;
    this.optionsChooserRecycleView = optionsChooserRecycleView;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormMultipleOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormMultipleOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is returned unattached; attaching is a separate
    // step.
    View root = inflater.inflate(R.layout.row_form_multiple_options, parent, false);
    // Only with attachToParent true, which then requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormMultipleOptionsBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Example: if statusChooser is present but statusChooserText is absent, id stays
    // R.id.statusChooserText and the arrow and list are not searched for.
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

      id = R.id.statusChooser;
      LinearLayout statusChooser = rootView.findViewById(id);
      if (statusChooser == null) {
        break missingId;
      }

      id = R.id.statusChooserText;
      TextView statusChooserText = rootView.findViewById(id);
      if (statusChooserText == null) {
        break missingId;
      }

      id = R.id.statusChooserDropdownArrow;
      ImageView statusChooserDropdownArrow = rootView.findViewById(id);
      if (statusChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.optionsChooserRecycleView;
      RecyclerView optionsChooserRecycleView = rootView.findViewById(id);
      if (optionsChooserRecycleView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a
      // TouchInterceptingLinearLayout, even though all six children were found.
      return new RowFormMultipleOptionsBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, statusChooser, statusChooserText, statusChooserDropdownArrow, optionsChooserRecycleView);
    }
    // getResourceName turns the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
