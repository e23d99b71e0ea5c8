/*
 * Wraps a controller_news view tree in typed fields: a ScrollView root holding a title, a media
 * frame, an image, body text and an e-mail button. inflate builds the tree from the layout
 * resource and hands it to bind. bind looks up each child by id in a fixed order and either builds
 * the holder or throws at the first one it cannot find. The holder only keeps references; it does
 * not fill or change any view.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the controller_news layout.
 */
public final class ControllerNewsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout containerMedia;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final Button btnEmail;

  private ControllerNewsBinding(@NonNull ScrollView rootView, @NonNull TextView tvTitle, @NonNull FrameLayout containerMedia, @NonNull ImageView imageView, @NonNull TextView tvContent, @NonNull Button btnEmail) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.containerMedia = containerMedia;
    this.imageView = imageView;
    this.tvContent = tvContent;
    this.btnEmail = btnEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is not attached yet, so the same call works when
    // parent is null.
    View root = inflater.inflate(R.layout.controller_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerNewsBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so after a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.containerMedia;
      FrameLayout containerMedia = rootView.findViewById(id);
      if (containerMedia == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      Button btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a ScrollView.
      return new ControllerNewsBinding((ScrollView) rootView, tvTitle, containerMedia, imageView, tvContent, btnEmail);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
