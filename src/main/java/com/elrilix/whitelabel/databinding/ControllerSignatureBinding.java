/*
 * Wraps the signature screen's layout: a LinearLayout root holding a name field and a signature
 * pad. Both inflate variants build the view tree and pass it to bind. bind looks up each child by
 * ID and throws if one is absent, so any instance it returns holds non-null views.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.AutoCompleteField;
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;

public final class ControllerSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteField etName;

  @NonNull
  public final SignaturePadWithKeyboardCheck signaturePad;

  private ControllerSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteField etName, @NonNull SignaturePadWithKeyboardCheck signaturePad) {
    this.rootView = rootView;
    this.etName = etName;
    this.signaturePad = signaturePad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching the view.
    // Attaching happens below only when asked, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSignatureBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's ID. For example, if the name
    // field is found but the signature pad is not, id is left as the pad's ID and the message
    // below names that resource.
    missingId: {
      id = R.id.etName;
      AutoCompleteField etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.signaturePad;
      SignaturePadWithKeyboardCheck signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other type fails here
      // with ClassCastException.
      return new ControllerSignatureBinding((LinearLayout) rootView, etName, signaturePad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
