/*
 * Gives typed access to the row_form_question_group layout, whose root is a plain LinearLayout
 * rather than the touch-intercepting root of the other form rows. Inflating passes the root to
 * bind, which needs just btnAddGroup and throws NullPointerException if it is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Holds the row_form_question_group layout: the button that repeats a group of fields.
 */
public final class RowFormQuestionGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddGroup;

  private RowFormQuestionGroupBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddGroup) {
    this.rootView = rootView;
    this.btnAddGroup = btnAddGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormQuestionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormQuestionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params here. attachToParent decides
    // whether addView runs, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_question_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormQuestionGroupBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    missingId: {
      id = R.id.btnAddGroup;
      Button btnAddGroup = rootView.findViewById(id);
      if (btnAddGroup == null) {
        break missingId;
      }

      // bind succeeds only when btnAddGroup exists and the given view is a LinearLayout; a root of
      // another type fails with ClassCastException instead.
      return new RowFormQuestionGroupBinding((LinearLayout) rootView, btnAddGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
