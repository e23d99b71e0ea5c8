/*
 * Holds typed references to the views of the controller_timesheet_list layout, so callers can
 * reach the week navigation controls, titles, list and add button without searching for them
 * again. Either inflate overload builds the layout and passes its root to bind, or a caller hands
 * an already inflated root straight to bind. bind resolves all ten views up front and throws a
 * NullPointerException naming the first id it cannot find, so an instance exists only when every
 * view is present.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ControllerTimesheetListBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; every other field was found by searching
   * from this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addFab;

  @NonNull
  public final EditText currentWeek;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final ImageView nextWeekBtn;

  @NonNull
  public final ImageView previousWeekBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView stageTitle;

  @NonNull
  public final LinearLayout timesheetList;

  @NonNull
  public final TextView totalHoursTitle;

  @NonNull
  public final ConstraintLayout weekViewer;

  /**
   * Only bind calls this, after checking that none of the views it passes is null.
   */
  private ControllerTimesheetListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addFab, @NonNull EditText currentWeek,
      @NonNull TextView nameTitle, @NonNull ImageView nextWeekBtn,
      @NonNull ImageView previousWeekBtn, @NonNull RecyclerView recyclerView,
      @NonNull TextView stageTitle, @NonNull LinearLayout timesheetList,
      @NonNull TextView totalHoursTitle, @NonNull ConstraintLayout weekViewer) {
    this.rootView = rootView;
    this.addFab = addFab;
    this.currentWeek = currentWeek;
    this.nameTitle = nameTitle;
    this.nextWeekBtn = nextWeekBtn;
    this.previousWeekBtn = previousWeekBtn;
    this.recyclerView = recyclerView;
    this.stageTitle = stageTitle;
    this.timesheetList = timesheetList;
    this.totalHoursTitle = totalHoursTitle;
    this.weekViewer = weekViewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTimesheetListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters; use the
    // three-argument overload when the root will sit in a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTimesheetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout parameters;
    // attaching happens below through addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.controller_timesheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTimesheetListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a null result leaves the block with id naming
    // that view and control falls through to the throw instead of the return.
    missingId: {
      // The first six ids come from the com.elrilix.ironworkersafety R class and the last four
      // from the imported R; each must match an id inside the inflated tree.
      id = com.elrilix.ironworkersafety.R.id.addFab;
      FloatingActionButton addFab = rootView.findViewById(id);
      if (addFab == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.currentWeek;
      EditText currentWeek = rootView.findViewById(id);
      if (currentWeek == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.nameTitle;
      TextView nameTitle = rootView.findViewById(id);
      if (nameTitle == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.nextWeekBtn;
      ImageView nextWeekBtn = rootView.findViewById(id);
      if (nextWeekBtn == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.previousWeekBtn;
      ImageView previousWeekBtn = rootView.findViewById(id);
      if (previousWeekBtn == null) {
        break missingId;
      }

      id = com.elrilix.ironworkersafety.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stageTitle;
      TextView stageTitle = rootView.findViewById(id);
      if (stageTitle == null) {
        break missingId;
      }

      id = R.id.timesheetList;
      LinearLayout timesheetList = rootView.findViewById(id);
      if (timesheetList == null) {
        break missingId;
      }

      id = R.id.totalHoursTitle;
      TextView totalHoursTitle = rootView.findViewById(id);
      if (totalHoursTitle == null) {
        break missingId;
      }

      id = R.id.weekViewer;
      ConstraintLayout weekViewer = rootView.findViewById(id);
      if (weekViewer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all ten views were found.
      return new ControllerTimesheetListBinding((ConstraintLayout) rootView, addFab, currentWeek,
          nameTitle, nextWeekBtn, previousWeekBtn, recyclerView, stageTitle, timesheetList,
          totalHoursTitle, weekViewer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // previousWeekBtn is reported by resource name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
