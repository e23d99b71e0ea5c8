package com.elrilix.whitelabel.widget;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner adapter whose items are followed by a hint entry at index {@code items.size()}: selecting
 * that index shows the hint, and the drop-down lists only the items. Items show their toString().
 */
public class HintArrayAdapter<T> extends ArrayAdapter<Object> {

  public HintArrayAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId,
      @NonNull List<T> items, @StringRes int hint) {
    super(context, resource, textViewResourceId, new ArrayList<Object>(items));
    add(new HintPlaceholder(context.getString(hint)));
  }

  /** The items only; the hint after them can be selected but is not listed. */
  @Override
  public int getCount() {
    return super.getCount() - 1;
  }

  /** The selected item when nothing is chosen. */
  public static class HintPlaceholder {
    private final String hint;

    HintPlaceholder(String hint) {
      this.hint = hint;
    }

    @NonNull
    @Override
    public String toString() {
      return hint;
    }
  }
}
