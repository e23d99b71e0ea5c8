/*
 * Gives typed access to the row_party_observed_entry layout: a party label, a selection CheckBox
 * and an inner LinearLayout under a LinearLayout root. inflate passes the new root to bind, which
 * looks up partyTv, selectCb and rowPartyRoot in that order and throws NullPointerException naming
 * the first that is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Typed handle on the row_party_observed_entry layout. All its views are required, so none of the fields is ever null.
 */
public final class RowPartyObservedEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView partyTv;

  @NonNull
  public final CheckBox selectCb;

  /**
   * Found by id rather than taken from the root. findViewById also checks the view it is called
   * on, so if the layout put this id on the root itself, this field and rootView would hold the
   * same view.
   */
  @NonNull
  public final LinearLayout rowPartyRoot;

  private RowPartyObservedEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView partyTv, @NonNull CheckBox selectCb, @NonNull LinearLayout rowPartyRoot) {
    this.rootView = rootView;
    this.partyTv = partyTv;
    this.selectCb = selectCb;
    this.rowPartyRoot = rowPartyRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPartyObservedEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPartyObservedEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.row_party_observed_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPartyObservedEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.partyTv;
      TextView partyTv = rootView.findViewById(id);
      if (partyTv == null) {
        break missingId;
      }

      id = R.id.selectCb;
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      id = R.id.rowPartyRoot;
      LinearLayout rowPartyRoot = rootView.findViewById(id);
      if (rowPartyRoot == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout for the cast.
      return new RowPartyObservedEntryBinding((LinearLayout) rootView, partyTv, selectCb, rowPartyRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
