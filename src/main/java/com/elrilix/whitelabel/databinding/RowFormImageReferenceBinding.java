/*
 * Wraps a row_form_image_reference view tree: a title, an image view and a note icon under a
 * TouchInterceptingLinearLayout root. inflate builds the tree from the layout and hands it to
 * bind. bind looks the three children up in that order and returns the holder, or throws at the
 * first one it cannot find. Nothing here loads the picture; the caller sets it through imageView.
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

/**
 * Holds the row_form_image_reference layout: a titled picture to look at.
 */
public final class RowFormImageReferenceBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView noteButton;

  private RowFormImageReferenceBinding(@NonNull TouchInterceptingLinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView imageView, @NonNull ImageView noteButton) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.imageView = imageView;
    this.noteButton = noteButton;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormImageReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormImageReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent build the root's layout params;
    // attaching is done next, only if asked.
    View root = inflater.inflate(R.layout.row_form_image_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormImageReferenceBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Example: if tvTitle is found but imageView is not, the break leaves id at R.id.imageView and
    // noteButton is never searched for.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageView noteButton = rootView.findViewById(id);
      if (noteButton == null) {
        break missingId;
      }

      return new RowFormImageReferenceBinding((TouchInterceptingLinearLayout) rootView, tvTitle, imageView, noteButton);
    }
    // Runs only after a break; getResourceName gives the readable name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
