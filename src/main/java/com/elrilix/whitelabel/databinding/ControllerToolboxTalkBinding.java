/*
 * Binds the controller_toolbox_talk layout, whose root is a RelativeLayout, to typed fields for
 * its seven buttons, note and photo containers, four ExpandableLabel sections, a signature pad and
 * name text views. The inflate overloads build the layout and pass its root to bind, which is also
 * the entry point for a root inflated elsewhere. bind resolves all 30 views in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so every public field of an
 * instance refers to a view in that tree.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ExpandableLabel;
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled;
import com.elrilix.whitelabel.widget.MultiTextContainer;
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;

public final class ControllerToolboxTalkBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind searches from this view for every other field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The seven Button fields are looked up first in bind, so a layout missing one of them fails
   * before any container is searched for.
   */
  @NonNull
  public final Button btnAddNoteToolbox;

  @NonNull
  public final Button btnAddPhotoToolbox;

  @NonNull
  public final Button btnAddSignature;

  @NonNull
  public final Button btnFinished;

  @NonNull
  public final Button btnInviteOthers;

  @NonNull
  public final Button btnSendEmail;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout containerNotesGroup;

  @NonNull
  public final LinearLayout containerNotesLl;

  /**
   * Typed as MultiTextContainer, so the view under this id must be that class or a subclass; a
   * mismatch throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final MultiTextContainer containerNotesToolbox;

  /**
   * containerPhotos and containerSignatures use two different recycled image container classes,
   * and each id must point to a view of its own field's type.
   */
  @NonNull
  public final MultiImageContainerRecycled containerPhotos;

  @NonNull
  public final RelativeLayout containerPhotosRl;

  @NonNull
  public final ImageView containerSignature;

  @NonNull
  public final SyncMultiImageContainerRecycled containerSignatures;

  @NonNull
  public final RelativeLayout containerSignaturesRl;

  @NonNull
  public final View dividerNotesToolbox;

  @NonNull
  public final ExpandableLabel lblConsider;

  @NonNull
  public final ExpandableLabel lblDiscussion;

  @NonNull
  public final ExpandableLabel lblImportant;

  @NonNull
  public final ExpandableLabel lblSummary;

  @NonNull
  public final LinearLayout mainControlsLl;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final LinearLayout signAndSubmitLl;

  @NonNull
  public final LinearLayout signatureBlock;

  @NonNull
  public final TextView signatureHint;

  @NonNull
  public final ImageView signatureRemove;

  @NonNull
  public final SignaturePadWithKeyboardCheck signatureToolBoxPad;

  @NonNull
  public final LinearLayout signatureViewBlock;

  /**
   * tvName is an AppCompatTextView while userName is a plain TextView, so the view under tvName's
   * id must be AppCompatTextView or a subclass.
   */
  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView userName;

  /**
   * Private; bind is the only caller and passes views it has already checked for null, in the same
   * order as the fields.
   */
  private ControllerToolboxTalkBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddNoteToolbox, @NonNull Button btnAddPhotoToolbox,
      @NonNull Button btnAddSignature, @NonNull Button btnFinished, @NonNull Button btnInviteOthers,
      @NonNull Button btnSendEmail, @NonNull Button btnSubmit,
      @NonNull LinearLayout containerNotesGroup, @NonNull LinearLayout containerNotesLl,
      @NonNull MultiTextContainer containerNotesToolbox,
      @NonNull MultiImageContainerRecycled containerPhotos,
      @NonNull RelativeLayout containerPhotosRl, @NonNull ImageView containerSignature,
      @NonNull SyncMultiImageContainerRecycled containerSignatures,
      @NonNull RelativeLayout containerSignaturesRl, @NonNull View dividerNotesToolbox,
      @NonNull ExpandableLabel lblConsider, @NonNull ExpandableLabel lblDiscussion,
      @NonNull ExpandableLabel lblImportant, @NonNull ExpandableLabel lblSummary,
      @NonNull LinearLayout mainControlsLl, @NonNull RelativeLayout rlName,
      @NonNull LinearLayout signAndSubmitLl, @NonNull LinearLayout signatureBlock,
      @NonNull TextView signatureHint, @NonNull ImageView signatureRemove,
      @NonNull SignaturePadWithKeyboardCheck signatureToolBoxPad,
      @NonNull LinearLayout signatureViewBlock, @NonNull AppCompatTextView tvName,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.btnAddNoteToolbox = btnAddNoteToolbox;
    this.btnAddPhotoToolbox = btnAddPhotoToolbox;
    this.btnAddSignature = btnAddSignature;
    this.btnFinished = btnFinished;
    this.btnInviteOthers = btnInviteOthers;
    this.btnSendEmail = btnSendEmail;
    this.btnSubmit = btnSubmit;
    this.containerNotesGroup = containerNotesGroup;
    this.containerNotesLl = containerNotesLl;
    this.containerNotesToolbox = containerNotesToolbox;
    this.containerPhotos = containerPhotos;
    this.containerPhotosRl = containerPhotosRl;
    this.containerSignature = containerSignature;
    this.containerSignatures = containerSignatures;
    this.containerSignaturesRl = containerSignaturesRl;
    this.dividerNotesToolbox = dividerNotesToolbox;
    this.lblConsider = lblConsider;
    this.lblDiscussion = lblDiscussion;
    this.lblImportant = lblImportant;
    this.lblSummary = lblSummary;
    this.mainControlsLl = mainControlsLl;
    this.rlName = rlName;
    this.signAndSubmitLl = signAndSubmitLl;
    this.signatureBlock = signatureBlock;
    this.signatureHint = signatureHint;
    this.signatureRemove = signatureRemove;
    this.signatureToolBoxPad = signatureToolBoxPad;
    this.signatureViewBlock = signatureViewBlock;
    this.tvName = tvName;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerToolboxTalkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters; pass
    // the parent to the other overload when the root will be placed in a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerToolboxTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters; when attachToParent
    // is true the root is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_toolbox_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerToolboxTalkBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching; a null result breaks out of this block with id
    // still set to that lookup, so the throw below names the first missing view in this order.
    missingId: {
      id = R.id.btnAddNoteToolbox;
      Button btnAddNoteToolbox = rootView.findViewById(id);
      if (btnAddNoteToolbox == null) {
        break missingId;
      }

      id = R.id.btnAddPhotoToolbox;
      Button btnAddPhotoToolbox = rootView.findViewById(id);
      if (btnAddPhotoToolbox == null) {
        break missingId;
      }

      // Ids are drawn from both the imported R and the com.elrilix.ironworkersafety R class;
      // whichever class supplies an id, it has to match an id present in the inflated tree.
      id = com.elrilix.ironworkersafety.R.id.btnAddSignature;
      Button btnAddSignature = rootView.findViewById(id);
      if (btnAddSignature == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnFinished;
      Button btnFinished = rootView.findViewById(id);
      if (btnFinished == null) {
        break missingId;
      }

      id = R.id.btnInviteOthers;
      Button btnInviteOthers = rootView.findViewById(id);
      if (btnInviteOthers == null) {
        break missingId;
      }

      id = R.id.btnSendEmail;
      Button btnSendEmail = rootView.findViewById(id);
      if (btnSendEmail == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.containerNotesGroup;
      LinearLayout containerNotesGroup = rootView.findViewById(id);
      if (containerNotesGroup == null) {
        break missingId;
      }

      id = R.id.containerNotesLl;
      LinearLayout containerNotesLl = rootView.findViewById(id);
      if (containerNotesLl == null) {
        break missingId;
      }

      id = R.id.containerNotesToolbox;
      MultiTextContainer containerNotesToolbox = rootView.findViewById(id);
      if (containerNotesToolbox == null) {
        break missingId;
      }

      // Lookups run in ASCII order of field name, so if both containerPhotos and userName were
      // missing, the message would name containerPhotos.
      id = R.id.containerPhotos;
      MultiImageContainerRecycled containerPhotos = rootView.findViewById(id);
      if (containerPhotos == null) {
        break missingId;
      }

      id = R.id.containerPhotosRl;
      RelativeLayout containerPhotosRl = rootView.findViewById(id);
      if (containerPhotosRl == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerSignature;
      ImageView containerSignature = rootView.findViewById(id);
      if (containerSignature == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerSignatures;
      SyncMultiImageContainerRecycled containerSignatures = rootView.findViewById(id);
      if (containerSignatures == null) {
        break missingId;
      }

      id = R.id.containerSignaturesRl;
      RelativeLayout containerSignaturesRl = rootView.findViewById(id);
      if (containerSignaturesRl == null) {
        break missingId;
      }

      // The local is typed as a plain View, so any view class carrying this id satisfies the
      // lookup.
      id = R.id.dividerNotesToolbox;
      View dividerNotesToolbox = rootView.findViewById(id);
      if (dividerNotesToolbox == null) {
        break missingId;
      }

      id = R.id.lblConsider;
      ExpandableLabel lblConsider = rootView.findViewById(id);
      if (lblConsider == null) {
        break missingId;
      }

      id = R.id.lblDiscussion;
      ExpandableLabel lblDiscussion = rootView.findViewById(id);
      if (lblDiscussion == null) {
        break missingId;
      }

      id = R.id.lblImportant;
      ExpandableLabel lblImportant = rootView.findViewById(id);
      if (lblImportant == null) {
        break missingId;
      }

      id = R.id.lblSummary;
      ExpandableLabel lblSummary = rootView.findViewById(id);
      if (lblSummary == null) {
        break missingId;
      }

      id = R.id.mainControlsLl;
      LinearLayout mainControlsLl = rootView.findViewById(id);
      if (mainControlsLl == null) {
        break missingId;
      }

      id = R.id.rlName;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.signAndSubmitLl;
      LinearLayout signAndSubmitLl = rootView.findViewById(id);
      if (signAndSubmitLl == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.signatureBlock;
      LinearLayout signatureBlock = rootView.findViewById(id);
      if (signatureBlock == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.signatureHint;
      TextView signatureHint = rootView.findViewById(id);
      if (signatureHint == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.signatureRemove;
      ImageView signatureRemove = rootView.findViewById(id);
      if (signatureRemove == null) {
        break missingId;
      }

      id = R.id.signatureToolBoxPad;
      SignaturePadWithKeyboardCheck signatureToolBoxPad = rootView.findViewById(id);
      if (signatureToolBoxPad == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.signatureViewBlock;
      LinearLayout signatureViewBlock = rootView.findViewById(id);
      if (signatureViewBlock == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException even when all 30 views were found.
      return new ControllerToolboxTalkBinding((RelativeLayout) rootView, btnAddNoteToolbox,
          btnAddPhotoToolbox, btnAddSignature, btnFinished, btnInviteOthers, btnSendEmail,
          btnSubmit, containerNotesGroup, containerNotesLl, containerNotesToolbox, containerPhotos,
          containerPhotosRl, containerSignature, containerSignatures, containerSignaturesRl,
          dividerNotesToolbox, lblConsider, lblDiscussion, lblImportant, lblSummary, mainControlsLl,
          rlName, signAndSubmitLl, signatureBlock, signatureHint, signatureRemove,
          signatureToolBoxPad, signatureViewBlock, tvName, userName);
    }
    // getResourceName gives the package:type/entry form of the id, so the message shows the
    // resource name rather than a bare integer; it throws Resources.NotFoundException if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
