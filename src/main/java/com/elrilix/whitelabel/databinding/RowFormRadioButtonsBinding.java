/*
 * Gives typed access to the row_form_radio_buttons layout: a title, a note icon and two option
 * buttons under a TouchInterceptingLinearLayout root. Both inflate overloads end in bind, which
 * checks the four ids in the fixed order tvTitle, noteButton, btnOptionLeft, btnOptionRight and
 * reports only the first absent one. The holder keeps the found views in final fields, so a
 * binding always refers to the tree it was built from.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

/**
 * Holds the row_form_radio_buttons layout: a choice of two buttons.
 */
public final class RowFormRadioButtonsBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final Button btnOptionLeft;

  @NonNull
  public final Button btnOptionRight;

  /**
   * Private so that instances come only from bind, after all four views were found.
   */
  private RowFormRadioButtonsBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull Button btnOptionLeft, @NonNull Button btnOptionRight) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.btnOptionLeft = btnOptionLeft;
    this.btnOptionRight = btnOptionRight;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormRadioButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormRadioButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_form_radio_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormRadioButtonsBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Each step stores the id in id before looking it up, so after a break id still names the
    // failing view. Example: if both buttons are missing, the exception names btnOptionLeft, since
    // it is checked first.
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

      id = R.id.btnOptionLeft;
      Button btnOptionLeft = rootView.findViewById(id);
      if (btnOptionLeft == null) {
        break missingId;
      }

      id = R.id.btnOptionRight;
      Button btnOptionRight = rootView.findViewById(id);
      if (btnOptionRight == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up only after all four lookups
      // passed.
      return new RowFormRadioButtonsBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, btnOptionLeft, btnOptionRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
