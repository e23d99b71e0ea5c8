/*
 * Binds the controller_photo_viewer layout, whose FrameLayout root must contain a PhotoView with
 * ID imageView. inflate creates the tree and passes its root to bind. bind looks up that single
 * view and throws a NullPointerException naming the ID if it is absent; only then does the private
 * constructor store the root and the PhotoView.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ControllerPhotoViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView imageView;

  private ControllerPhotoViewerBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root rather than parent, which is
    // what bind needs. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.controller_photo_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerPhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.elrilix.ironworkersafety.R.id.imageView;
      PhotoView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new ControllerPhotoViewerBinding((FrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
