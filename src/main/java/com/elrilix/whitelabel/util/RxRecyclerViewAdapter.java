/*
 * Holds a copy of the latest list from an observable and leaves row filling to subscribers. The
 * constructor subscribes to the data through the lifecycle transformer and receives it on the main
 * thread. Each bind emits the holder, item and position on the binding subject. Each recycle
 * signals the holder's own recycle subject.
 */
package com.elrilix.whitelabel.util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * A list adapter over the latest list the observable gave, until the lifecycle ends. Each bound row
 * goes out on {@link #getViewBindingSubject()}, whose subscribers fill it.
 */
public class RxRecyclerViewAdapter<VH extends RxViewHolder, T> extends RecyclerView.Adapter<VH> {
  private final Function1<ViewGroup, VH> viewHolderFactory;
  /**
   * A PublishSubject, so binds that happen while nobody subscribes are not replayed.
   */
  private final PublishSubject<ViewBindingData<VH, T>> viewBindingSubject = PublishSubject.create();
  protected List<T> items = new ArrayList<>();

  public RxRecyclerViewAdapter(Observable<List<T>> data, Observable.Transformer<List<T>, List<T>> lifecycleTransformer,
      Function1<ViewGroup, VH> viewHolderFactory) {
    this.viewHolderFactory = viewHolderFactory;
    // The list arrives on the main thread, where the adapter's list and notifications change. The
    // transformer ends the subscription with the lifecycle.
    data.compose(lifecycleTransformer).observeOn(AndroidSchedulers.mainThread()).subscribe(this::setItems);
  }

  public PublishSubject<ViewBindingData<VH, T>> getViewBindingSubject() {
    return viewBindingSubject;
  }

  /** Shows the new list. */
  protected void setItems(List<T> newItems) {
    // Copied, so the adapter's list changes only here, whatever later happens to the observable's
    // list.
    items = new ArrayList<>(newItems);
    notifyDataSetChanged();
  }

  public T getItem(int position) {
    return items.get(position);
  }

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return viewHolderFactory.invoke(parent);
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    // Filling the row is left entirely to subscribers; with none, the holder keeps whatever it
    // showed before.
    viewBindingSubject.onNext(new ViewBindingData<>(holder, items.get(position), position));
  }

  @Override
  public void onViewRecycled(@NonNull VH holder) {
    holder.getWillRecycleSubject().onNext(Unit.INSTANCE);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
