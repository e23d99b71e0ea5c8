/*
 * Gives callers typed references to the views of the row_question layout, so they reach buttons,
 * containers, dividers and inputs as fields instead of looking each one up by id. There are two
 * ways to get an instance: inflate builds the layout and passes its root to bind, or bind is
 * called directly on a root that is already inflated. bind looks up each id in a fixed order. It
 * then either builds the instance through the private constructor or throws on the first id it
 * cannot find. Because the constructor is private and only bind calls it, an instance never holds
 * a null view, and its root is always a QuestionCardContainer.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.controller.observation.QuestionCardView;
import com.elrilix.whitelabel.widget.AssigneeTextContainer;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;
import com.elrilix.whitelabel.widget.MultiTextAndExpandContainer;
import com.elrilix.whitelabel.widget.MultiTextContainer;
import com.elrilix.whitelabel.widget.QuestionCardContainer;
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled;

/**
 * Immutable holder: every field is final and set once by the constructor, so one instance belongs
 * to one inflated row view. Binding a different view needs a new instance from bind.
 */
public final class RowQuestionBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, typed as QuestionCardContainer. bind casts the
   * root to that type, so a root of any other class fails there.
   */
  @NonNull
  private final QuestionCardContainer rootView;

  /**
   * Each public field refers to a view found under the root by the id of the same name. Views
   * found this way are the root itself or its descendants.
   */
  @NonNull
  public final View bgCard;

  @NonNull
  public final View bottomAnchor;

  @NonNull
  public final Button btnAddCorrectiveAction;

  @NonNull
  public final Button btnAddNote;

  @NonNull
  public final Button btnAddPartyObserved;

  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final Button btnAssignExternal;

  @NonNull
  public final Button btnAssignInternal;

  @NonNull
  public final Button btnCopyQuestion;

  @NonNull
  public final Button btnFollowUp;

  @NonNull
  public final Button btnIssueResolved;

  @NonNull
  public final Button btnSendDetailsByEmail;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final QuestionCardView card;

  @NonNull
  public final AssigneeTextContainer containerAssignees;

  @NonNull
  public final MultiTextContainer containerCorrectiveActions;

  @NonNull
  public final ConstraintLayout containerDueDate;

  @NonNull
  public final TwoColumnMultiImageContainerRecycled containerImages;

  @NonNull
  public final MultiTextContainer containerNotes;

  @NonNull
  public final MultiTextAndExpandContainer containerPartyObserved;

  @NonNull
  public final View dividerButtons;

  @NonNull
  public final View dividerCopyQuestion;

  @NonNull
  public final View dividerCorrectiveActions;

  @NonNull
  public final View dividerDueDate;

  @NonNull
  public final View dividerNotes;

  @NonNull
  public final View dividerPartyObserved;

  @NonNull
  public final View dividerPhotos;

  @NonNull
  public final View dividerReference;

  @NonNull
  public final View dividerSeverity;

  @NonNull
  public final TextView dueDateCaptionText;

  @NonNull
  public final ClearableAutoEditText etDueDate;

  @NonNull
  public final EditText etReference;

  @NonNull
  public final View focusStealer;

  @NonNull
  public final ImageView ivCopyQuestion;

  @NonNull
  public final ImageView ivQuestionReference;

  @NonNull
  public final Spinner spnSeverity;

  @NonNull
  public final RecyclerView suggestionsRecycleView;

  @NonNull
  public final View topContainerAnchor;

  @NonNull
  public final TextView tvReferenceTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only reached from bind, after every lookup has returned a non-null view. The arguments are
   * stored unchanged, in the same order as the parameter list, which matches the order of the
   * lookups in bind.
   */
  private RowQuestionBinding(@NonNull QuestionCardContainer rootView, @NonNull View bgCard,
      @NonNull View bottomAnchor, @NonNull Button btnAddCorrectiveAction,
      @NonNull Button btnAddNote, @NonNull Button btnAddPartyObserved,
      @NonNull Button btnAddPhoto, @NonNull Button btnAssignExternal,
      @NonNull Button btnAssignInternal, @NonNull Button btnCopyQuestion,
      @NonNull Button btnFollowUp, @NonNull Button btnIssueResolved,
      @NonNull Button btnSendDetailsByEmail, @NonNull Button btnYes,
      @NonNull QuestionCardView card, @NonNull AssigneeTextContainer containerAssignees,
      @NonNull MultiTextContainer containerCorrectiveActions,
      @NonNull ConstraintLayout containerDueDate,
      @NonNull TwoColumnMultiImageContainerRecycled containerImages,
      @NonNull MultiTextContainer containerNotes,
      @NonNull MultiTextAndExpandContainer containerPartyObserved, @NonNull View dividerButtons,
      @NonNull View dividerCopyQuestion, @NonNull View dividerCorrectiveActions,
      @NonNull View dividerDueDate, @NonNull View dividerNotes, @NonNull View dividerPartyObserved,
      @NonNull View dividerPhotos, @NonNull View dividerReference, @NonNull View dividerSeverity,
      @NonNull TextView dueDateCaptionText, @NonNull ClearableAutoEditText etDueDate,
      @NonNull EditText etReference, @NonNull View focusStealer, @NonNull ImageView ivCopyQuestion,
      @NonNull ImageView ivQuestionReference, @NonNull Spinner spnSeverity,
      @NonNull RecyclerView suggestionsRecycleView, @NonNull View topContainerAnchor,
      @NonNull TextView tvReferenceTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgCard = bgCard;
    this.bottomAnchor = bottomAnchor;
    this.btnAddCorrectiveAction = btnAddCorrectiveAction;
    this.btnAddNote = btnAddNote;
    this.btnAddPartyObserved = btnAddPartyObserved;
    this.btnAddPhoto = btnAddPhoto;
    this.btnAssignExternal = btnAssignExternal;
    this.btnAssignInternal = btnAssignInternal;
    this.btnCopyQuestion = btnCopyQuestion;
    this.btnFollowUp = btnFollowUp;
    this.btnIssueResolved = btnIssueResolved;
    this.btnSendDetailsByEmail = btnSendDetailsByEmail;
    this.btnYes = btnYes;
    this.card = card;
    this.containerAssignees = containerAssignees;
    this.containerCorrectiveActions = containerCorrectiveActions;
    this.containerDueDate = containerDueDate;
    this.containerImages = containerImages;
    this.containerNotes = containerNotes;
    this.containerPartyObserved = containerPartyObserved;
    this.dividerButtons = dividerButtons;
    this.dividerCopyQuestion = dividerCopyQuestion;
    this.dividerCorrectiveActions = dividerCorrectiveActions;
    this.dividerDueDate = dividerDueDate;
    this.dividerNotes = dividerNotes;
    this.dividerPartyObserved = dividerPartyObserved;
    this.dividerPhotos = dividerPhotos;
    this.dividerReference = dividerReference;
    this.dividerSeverity = dividerSeverity;
    this.dueDateCaptionText = dueDateCaptionText;
    this.etDueDate = etDueDate;
    this.etReference = etReference;
    this.focusStealer = focusStealer;
    this.ivCopyQuestion = ivCopyQuestion;
    this.ivQuestionReference = ivQuestionReference;
    this.spnSeverity = spnSeverity;
    this.suggestionsRecycleView = suggestionsRecycleView;
    this.topContainerAnchor = topContainerAnchor;
    this.tvReferenceTitle = tvReferenceTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root object that was passed to bind. Callers that need the row's top-level
   * view, for example to hand it to a list or a parent, use this rather than any field.
   */
  @Override
  @NonNull
  public QuestionCardContainer getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. The root then gets no layout params
   * from a parent, so the caller must attach it later or rely on the default params supplied when
   * it is added to a container.
   */
  @NonNull
  public static RowQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, then binds it. When attachToParent is true,
   * parent must be non-null, because parent.addView is called directly and a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static RowQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params for the
    // root. The returned View is therefore the layout's own root rather than the parent, which is
    // what bind expects to cast.
    View root = inflater.inflate(R.layout.row_question, parent, false);
    // Attaching by hand after inflation, rather than through the inflater, keeps root pointing at
    // the row itself. If the inflater attached it, the call would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only once the row is already in
    // parent. A caller that catches the exception would find the partly useful row still attached.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids and whose root is a QuestionCardContainer.
   * Lookups run from bgCard through tvTitle. For example, if the tree lacks only the view with id
   * etReference, every lookup before it succeeds, id is left as that id, and the method throws
   * naming it.
   */
  @NonNull
  public static RowQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report the exact id
      // that failed. If a lookup were added without updating id first, the error would name the
      // previous view.
      id = com.elrilix.ironworkersafety.R.id.bgCard;
      View bgCard = rootView.findViewById(id);
      // A null result ends the whole block at once, so later lookups are skipped and no partial
      // instance is ever built.
      if (bgCard == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.bottomAnchor;
      View bottomAnchor = rootView.findViewById(id);
      if (bottomAnchor == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAddCorrectiveAction;
      Button btnAddCorrectiveAction = rootView.findViewById(id);
      if (btnAddCorrectiveAction == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAddNote;
      Button btnAddNote = rootView.findViewById(id);
      if (btnAddNote == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAddPartyObserved;
      Button btnAddPartyObserved = rootView.findViewById(id);
      if (btnAddPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAddPhoto;
      Button btnAddPhoto = rootView.findViewById(id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAssignExternal;
      Button btnAssignExternal = rootView.findViewById(id);
      if (btnAssignExternal == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnAssignInternal;
      Button btnAssignInternal = rootView.findViewById(id);
      if (btnAssignInternal == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnCopyQuestion;
      Button btnCopyQuestion = rootView.findViewById(id);
      if (btnCopyQuestion == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnFollowUp;
      Button btnFollowUp = rootView.findViewById(id);
      if (btnFollowUp == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnIssueResolved;
      Button btnIssueResolved = rootView.findViewById(id);
      if (btnIssueResolved == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnSendDetailsByEmail;
      Button btnSendDetailsByEmail = rootView.findViewById(id);
      if (btnSendDetailsByEmail == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnYes;
      Button btnYes = rootView.findViewById(id);
      if (btnYes == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.card;
      // findViewById returns its result as the declared type. If the view with this id is of
      // another class, the assignment throws ClassCastException instead of reaching the null
      // check.
      QuestionCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerAssignees;
      AssigneeTextContainer containerAssignees = rootView.findViewById(id);
      if (containerAssignees == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerCorrectiveActions;
      MultiTextContainer containerCorrectiveActions = rootView.findViewById(id);
      if (containerCorrectiveActions == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerDueDate;
      ConstraintLayout containerDueDate = rootView.findViewById(id);
      if (containerDueDate == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerImages;
      TwoColumnMultiImageContainerRecycled containerImages = rootView.findViewById(id);
      if (containerImages == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerNotes;
      MultiTextContainer containerNotes = rootView.findViewById(id);
      if (containerNotes == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.containerPartyObserved;
      MultiTextAndExpandContainer containerPartyObserved = rootView.findViewById(id);
      if (containerPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerButtons;
      View dividerButtons = rootView.findViewById(id);
      if (dividerButtons == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerCopyQuestion;
      View dividerCopyQuestion = rootView.findViewById(id);
      if (dividerCopyQuestion == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerCorrectiveActions;
      View dividerCorrectiveActions = rootView.findViewById(id);
      if (dividerCorrectiveActions == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerDueDate;
      View dividerDueDate = rootView.findViewById(id);
      if (dividerDueDate == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerNotes;
      View dividerNotes = rootView.findViewById(id);
      if (dividerNotes == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerPartyObserved;
      View dividerPartyObserved = rootView.findViewById(id);
      if (dividerPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerPhotos;
      View dividerPhotos = rootView.findViewById(id);
      if (dividerPhotos == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerReference;
      View dividerReference = rootView.findViewById(id);
      if (dividerReference == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.dividerSeverity;
      View dividerSeverity = rootView.findViewById(id);
      if (dividerSeverity == null) {
        break missingId;
      }

      id = R.id.dueDateCaptionText;
      TextView dueDateCaptionText = rootView.findViewById(id);
      if (dueDateCaptionText == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.etDueDate;
      ClearableAutoEditText etDueDate = rootView.findViewById(id);
      if (etDueDate == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.etReference;
      EditText etReference = rootView.findViewById(id);
      if (etReference == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.focusStealer;
      View focusStealer = rootView.findViewById(id);
      if (focusStealer == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.ivCopyQuestion;
      ImageView ivCopyQuestion = rootView.findViewById(id);
      if (ivCopyQuestion == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.ivQuestionReference;
      ImageView ivQuestionReference = rootView.findViewById(id);
      if (ivQuestionReference == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.spnSeverity;
      Spinner spnSeverity = rootView.findViewById(id);
      if (spnSeverity == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.suggestionsRecycleView;
      RecyclerView suggestionsRecycleView = rootView.findViewById(id);
      if (suggestionsRecycleView == null) {
        break missingId;
      }

      id = R.id.topContainerAnchor;
      View topContainerAnchor = rootView.findViewById(id);
      if (topContainerAnchor == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.tvReferenceTitle;
      TextView tvReferenceTitle = rootView.findViewById(id);
      if (tvReferenceTitle == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      // Passing this last check means all lookups found a view, so the constructor receives no
      // nulls.
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when no break occurred. The cast throws ClassCastException if the root passed
      // in is not a QuestionCardContainer, even though every child lookup succeeded.
      return new RowQuestionBinding((QuestionCardContainer) rootView, bgCard, bottomAnchor,
          btnAddCorrectiveAction, btnAddNote, btnAddPartyObserved, btnAddPhoto, btnAssignExternal,
          btnAssignInternal, btnCopyQuestion, btnFollowUp, btnIssueResolved,
          btnSendDetailsByEmail, btnYes, card, containerAssignees, containerCorrectiveActions,
          containerDueDate, containerImages, containerNotes, containerPartyObserved,
          dividerButtons, dividerCopyQuestion, dividerCorrectiveActions, dividerDueDate,
          dividerNotes, dividerPartyObserved, dividerPhotos, dividerReference, dividerSeverity,
          dueDateCaptionText, etDueDate, etReference, focusStealer, ivCopyQuestion,
          ivQuestionReference, spnSeverity, suggestionsRecycleView, topContainerAnchor,
          tvReferenceTitle, tvTitle);
    }
    // Turns the numeric id into its full resource name in the form package:type/entry, so the
    // message names the view rather than a bare number. getResourceName itself throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as NullPointerException, so callers see a layout without a required
    // id fail here, during binding, rather than later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
