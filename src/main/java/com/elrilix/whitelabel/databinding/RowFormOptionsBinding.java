/*
 * Gives typed access to the three required child views of the row_form_options layout, whose root
 * is a TouchInterceptingLinearLayout. Both inflate overloads build the view tree and hand its root
 * to bind. bind looks up each child by id in layout order and either returns a holder whose fields
 * never change or throws on the first id it cannot find. Callers read the public fields and use
 * getRoot to place the row.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;
import com.elrilix.whitelabel.widget.ViewModelSpinner;

/**
 * Holds the row_form_options layout: a titled spinner of options.
 */
public final class RowFormOptionsBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final ViewModelSpinner spinner;

  private RowFormOptionsBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView noteButton, @NonNull ViewModelSpinner spinner) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.noteButton = noteButton;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params from
    // the parent without adding it. The add happens below only when asked, and a null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_form_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormOptionsBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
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

      id = R.id.spinner;
      ViewModelSpinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      return new RowFormOptionsBinding((TouchInterceptingLinearLayout) rootView, tvTitle, noteButton, spinner);
    }
    // Example: with tvTitle found but noteButton absent, id still holds R.id.noteButton when the
    // block breaks, so the message ends with its full name in package:id/noteButton form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
