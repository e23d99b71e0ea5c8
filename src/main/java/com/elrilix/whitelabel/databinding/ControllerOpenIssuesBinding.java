/*
 * Holds typed references to the views of the controller_open_issues layout, so callers can reach
 * them without repeated lookups. Both inflate methods build the view tree from that layout and
 * pass its root to bind. bind finds each of the 31 child views by ID, stops at the first one that
 * is absent, and throws a NullPointerException naming it. Otherwise it hands all of them to the
 * private constructor. Because bind is the only path to the constructor, every public field of a
 * returned binding refers to a view found in the root's tree, and getRoot returns that root as a
 * RelativeLayout.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;
import com.elrilix.whitelabel.widget.TwoTextButtonView;

public final class ControllerOpenIssuesBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the passed view to RelativeLayout only after every
   * lookup has passed, so a root of another type fails with ClassCastException, and only when no
   * ID is missing.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TwoTextButtonView btnAssignedIssues;

  @NonNull
  public final ImageView btnByDate;

  @NonNull
  public final ImageView btnByProject;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final TwoTextButtonView btnMyIssues;

  @NonNull
  public final LinearLayout filtersLayout;

  @NonNull
  public final CCSProgressView progressBar;

  /**
   * projectsChooseContainer opens a group of six project views: it, a chooser RelativeLayout, a
   * chooser container, a dropdown arrow, a RecyclerView and a TextView. The severity and status
   * groups below repeat this shape with five views each, lacking the extra chooser container.
   */
  @NonNull
  public final LinearLayout projectsChooseContainer;

  @NonNull
  public final RelativeLayout projectsChooser;

  @NonNull
  public final LinearLayout projectsChooserContainer;

  @NonNull
  public final ImageView projectsChooserDropdownArrow;

  @NonNull
  public final RecyclerView projectsChooserRecycleView;

  @NonNull
  public final TextView projectsChooserText;

  /**
   * The binding sets no adapter or layout manager on this or any of the three chooser
   * RecyclerViews; the caller does that after bind returns.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final EditText searchProject;

  /**
   * Typed as plain View, so bind accepts a view of any class under this ID.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout severityChooseContainer;

  @NonNull
  public final RelativeLayout severityChooser;

  @NonNull
  public final ImageView severityChooserDropdownArrow;

  @NonNull
  public final RecyclerView severityChooserRecycleView;

  @NonNull
  public final TextView severityChooserText;

  @NonNull
  public final LinearLayout statusChooseContainer;

  @NonNull
  public final RelativeLayout statusChooser;

  @NonNull
  public final ImageView statusChooserDropdownArrow;

  @NonNull
  public final RecyclerView statusChooserRecycleView;

  @NonNull
  public final TextView statusChooserText;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView tvByDate;

  @NonNull
  public final TextView tvByProject;

  /**
   * Private and called only from bind once all lookups have succeeded, so no field can end up
   * null. Arguments are stored as given, in the same order as the field declarations.
   */
  private ControllerOpenIssuesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull TwoTextButtonView btnAssignedIssues,
      @NonNull ImageView btnByDate, @NonNull ImageView btnByProject, @NonNull ImageButton btnClear,
      @NonNull TwoTextButtonView btnMyIssues, @NonNull LinearLayout filtersLayout,
      @NonNull CCSProgressView progressBar, @NonNull LinearLayout projectsChooseContainer,
      @NonNull RelativeLayout projectsChooser, @NonNull LinearLayout projectsChooserContainer,
      @NonNull ImageView projectsChooserDropdownArrow,
      @NonNull RecyclerView projectsChooserRecycleView, @NonNull TextView projectsChooserText,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout searchLayout,
      @NonNull EditText searchProject, @NonNull View separator,
      @NonNull LinearLayout severityChooseContainer, @NonNull RelativeLayout severityChooser,
      @NonNull ImageView severityChooserDropdownArrow,
      @NonNull RecyclerView severityChooserRecycleView, @NonNull TextView severityChooserText,
      @NonNull LinearLayout statusChooseContainer, @NonNull RelativeLayout statusChooser,
      @NonNull ImageView statusChooserDropdownArrow,
      @NonNull RecyclerView statusChooserRecycleView, @NonNull TextView statusChooserText,
      @NonNull LinearLayout topLayout, @NonNull TextView tvByDate, @NonNull TextView tvByProject) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnAssignedIssues = btnAssignedIssues;
    this.btnByDate = btnByDate;
    this.btnByProject = btnByProject;
    this.btnClear = btnClear;
    this.btnMyIssues = btnMyIssues;
    this.filtersLayout = filtersLayout;
    this.progressBar = progressBar;
    this.projectsChooseContainer = projectsChooseContainer;
    this.projectsChooser = projectsChooser;
    this.projectsChooserContainer = projectsChooserContainer;
    this.projectsChooserDropdownArrow = projectsChooserDropdownArrow;
    this.projectsChooserRecycleView = projectsChooserRecycleView;
    this.projectsChooserText = projectsChooserText;
    this.recyclerView = recyclerView;
    this.searchLayout = searchLayout;
    this.searchProject = searchProject;
    this.separator = separator;
    this.severityChooseContainer = severityChooseContainer;
    this.severityChooser = severityChooser;
    this.severityChooserDropdownArrow = severityChooserDropdownArrow;
    this.severityChooserRecycleView = severityChooserRecycleView;
    this.severityChooserText = severityChooserText;
    this.statusChooseContainer = statusChooseContainer;
    this.statusChooser = statusChooser;
    this.statusChooserDropdownArrow = statusChooserDropdownArrow;
    this.statusChooserRecycleView = statusChooserRecycleView;
    this.statusChooserText = statusChooserText;
    this.topLayout = topLayout;
    this.tvByDate = tvByDate;
    this.tvByProject = tvByProject;
  }

  /**
   * Required by ViewBinding; returns the root that bind received, typed as RelativeLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no LayoutParams from a parent and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static ControllerOpenIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it only to build the root's LayoutParams. Attaching
   * is done by hand below, because LayoutInflater with attachToRoot true would return parent
   * instead of the new root, and bind needs the new root. If attachToParent is true, parent must
   * be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ControllerOpenIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_open_issues, parent, false);
    if (attachToParent) {
      // Appends the new root as parent's last child; bind works the same whether or not this ran.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere from this layout. The view passed must be the
   * RelativeLayout root and must contain all 31 IDs; findViewById also matches the root itself.
   */
  @NonNull
  public static ControllerOpenIssuesBinding bind(@NonNull View rootView) {
    // id always holds the ID of the latest lookup, so after a break it names the view that was
    // missing.
    int id;
    // Each null check breaks out of this labelled block to the throw below; the return at the end
    // is reached only when all 31 lookups found a view. Example: if btnByDate and tvByProject are
    // both absent, the break at btnByDate comes first, so the message names btnByDate and
    // tvByProject is never checked.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // Most IDs here come from com.elrilix.ironworkersafety.R, while bottomLayout, filtersLayout,
      // separator, topLayout and tvByProject use this package's R. Each lookup simply uses
      // whatever int its constant holds.
      id = com.elrilix.ironworkersafety.R.id.btnAssignedIssues;
      // findViewById returns whatever view has this ID, and the assignment casts it to
      // TwoTextButtonView. A view of another type under this ID therefore throws
      // ClassCastException rather than taking the missing-ID path; the same holds for every typed
      // lookup below.
      TwoTextButtonView btnAssignedIssues = rootView.findViewById(id);
      if (btnAssignedIssues == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnByDate;
      ImageView btnByDate = rootView.findViewById(id);
      if (btnByDate == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnByProject;
      ImageView btnByProject = rootView.findViewById(id);
      if (btnByProject == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.btnMyIssues;
      TwoTextButtonView btnMyIssues = rootView.findViewById(id);
      if (btnMyIssues == null) {
        break missingId;
      }

      id = R.id.filtersLayout;
      LinearLayout filtersLayout = rootView.findViewById(id);
      if (filtersLayout == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.progressBar;
      CCSProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooseContainer;
      LinearLayout projectsChooseContainer = rootView.findViewById(id);
      if (projectsChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooser;
      RelativeLayout projectsChooser = rootView.findViewById(id);
      if (projectsChooser == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooserContainer;
      LinearLayout projectsChooserContainer = rootView.findViewById(id);
      if (projectsChooserContainer == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooserDropdownArrow;
      ImageView projectsChooserDropdownArrow = rootView.findViewById(id);
      if (projectsChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooserRecycleView;
      RecyclerView projectsChooserRecycleView = rootView.findViewById(id);
      if (projectsChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.projectsChooserText;
      TextView projectsChooserText = rootView.findViewById(id);
      if (projectsChooserText == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.searchLayout;
      ConstraintLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.searchProject;
      EditText searchProject = rootView.findViewById(id);
      if (searchProject == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.severityChooseContainer;
      LinearLayout severityChooseContainer = rootView.findViewById(id);
      if (severityChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.severityChooser;
      RelativeLayout severityChooser = rootView.findViewById(id);
      if (severityChooser == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.severityChooserDropdownArrow;
      ImageView severityChooserDropdownArrow = rootView.findViewById(id);
      if (severityChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.severityChooserRecycleView;
      RecyclerView severityChooserRecycleView = rootView.findViewById(id);
      if (severityChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.severityChooserText;
      TextView severityChooserText = rootView.findViewById(id);
      if (severityChooserText == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.statusChooseContainer;
      LinearLayout statusChooseContainer = rootView.findViewById(id);
      if (statusChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.statusChooser;
      RelativeLayout statusChooser = rootView.findViewById(id);
      if (statusChooser == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.statusChooserDropdownArrow;
      ImageView statusChooserDropdownArrow = rootView.findViewById(id);
      if (statusChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.statusChooserRecycleView;
      RecyclerView statusChooserRecycleView = rootView.findViewById(id);
      if (statusChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.statusChooserText;
      TextView statusChooserText = rootView.findViewById(id);
      if (statusChooserText == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.tvByDate;
      TextView tvByDate = rootView.findViewById(id);
      if (tvByDate == null) {
        break missingId;
      }

      id = R.id.tvByProject;
      TextView tvByProject = rootView.findViewById(id);
      if (tvByProject == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root cast happens here and
      // nowhere earlier.
      return new ControllerOpenIssuesBinding((RelativeLayout) rootView, bottomLayout,
          btnAssignedIssues, btnByDate, btnByProject, btnClear, btnMyIssues, filtersLayout,
          progressBar, projectsChooseContainer, projectsChooser, projectsChooserContainer,
          projectsChooserDropdownArrow, projectsChooserRecycleView, projectsChooserText,
          recyclerView, searchLayout, searchProject, separator, severityChooseContainer,
          severityChooser, severityChooserDropdownArrow, severityChooserRecycleView,
          severityChooserText, statusChooseContainer, statusChooser, statusChooserDropdownArrow,
          statusChooserRecycleView, statusChooserText, topLayout, tvByDate, tvByProject);
    }
    // getResourceName turns the int back into package:type/entry form, so the message reads
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what lets bind promise a @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
