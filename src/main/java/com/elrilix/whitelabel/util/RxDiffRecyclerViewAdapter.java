/*
 * Replaces the base adapter's full refresh with a computed diff. Each new list is compared with
 * the current one through the two abstract comparisons, which receive both items and their
 * positions. Only the rows that differ are then notified.
 */
package com.elrilix.whitelabel.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import rx.Observable;

/** A list adapter that updates only the rows that changed, as its subclass compares them. */
public abstract class RxDiffRecyclerViewAdapter<VH extends RxViewHolder, T> extends RxRecyclerViewAdapter<VH, T> {

  public RxDiffRecyclerViewAdapter(Observable<List<T>> data, Observable.Transformer<List<T>, List<T>> lifecycleTransformer,
      Function1<ViewGroup, VH> viewHolderFactory) {
    super(data, lifecycleTransformer, viewHolderFactory);
  }

  public abstract boolean areItemsTheSame(T oldItem, T newItem, int oldPosition, int newPosition);

  public abstract boolean areContentsTheSame(T oldItem, T newItem, int oldPosition, int newPosition);

  @Override
  protected void setItems(List<T> newItems) {
    // Captured before the swap, so the callback compares against the old list.
    final List<T> oldItems = items;
    // A copy, so later changes to the caller's list do not alter the list the diff was computed
    // on.
    final List<T> copy = new ArrayList<>(newItems);
    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
      @Override
      public int getOldListSize() {
        return oldItems.size();
      }

      @Override
      public int getNewListSize() {
        return copy.size();
      }

      @Override
      public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return RxDiffRecyclerViewAdapter.this.areItemsTheSame(oldItems.get(oldPosition), copy.get(newPosition), oldPosition, newPosition);
      }

      @Override
      public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return RxDiffRecyclerViewAdapter.this.areContentsTheSame(oldItems.get(oldPosition), copy.get(newPosition), oldPosition, newPosition);
      }
    });
    // items must be swapped before dispatching, because the notifications make the list read
    // counts and rows from the new list.
    items = copy;
    diff.dispatchUpdatesTo(this);
  }
}
