/*
 * Binds the controller_file_list layout to an object holding its four required views, including
 * the app's own ViewModelSpinner. inflate and bind share one path: inflate creates the tree, and
 * bind finds btnClear, etSearch, recyclerView and spnFolder in that order before calling the
 * private constructor.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.widget.ViewModelSpinner;
import com.elrilix.whitelabel.R;

/**
 * Holds the controller_file_list layout: a folder spinner, a search field with its clear button, and the list.
 */
public final class ControllerFileListBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, since bind casts the root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewModelSpinner spnFolder;

  /**
   * bind is the only caller, so every field is set to a view that was found.
   */
  private ControllerFileListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClear, @NonNull EditText etSearch, @NonNull RecyclerView recyclerView, @NonNull ViewModelSpinner spnFolder) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.spnFolder = spnFolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; attaching waits for the addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFileListBinding bind(@NonNull View rootView) {
    // The exception names the first view of the layout that is missing.
    int id;
    // Example: if spnFolder alone is missing, the first three lookups succeed, the fourth breaks
    // out with id equal to R.id.spnFolder, and that id goes into the message.
    missingId: {
      id = R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spnFolder;
      // The generic findViewById casts at this assignment, so a view of a type other than
      // ViewModelSpinner under this id throws ClassCastException rather than reaching the null
      // check.
      ViewModelSpinner spnFolder = rootView.findViewById(id);
      if (spnFolder == null) {
        break missingId;
      }

      return new ControllerFileListBinding((LinearLayout) rootView, btnClear, etSearch, recyclerView, spnFolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
