// Stand-in for conductor-rxlifecycle (RxJava 1; not served by the registry): a Conductor
// controller that is an RxLifecycle LifecycleProvider of its ControllerEvents.
package com.bluelinelabs.conductor.rxlifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.OutsideLifecycleException;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public abstract class RxController extends Controller implements LifecycleProvider<ControllerEvent> {
  private final BehaviorSubject<ControllerEvent> lifecycleSubject = BehaviorSubject.create(ControllerEvent.CREATE);

  private static final Func1<ControllerEvent, ControllerEvent> END_EVENT = event -> {
    switch (event) {
      case CREATE: return ControllerEvent.DESTROY;
      case CREATE_VIEW: return ControllerEvent.DESTROY_VIEW;
      case ATTACH: return ControllerEvent.DETACH;
      case DETACH: return ControllerEvent.DESTROY;
      default: throw new OutsideLifecycleException("Cannot bind to Controller lifecycle after " + event);
    }
  };

  public RxController() {
    this(null);
  }

  public RxController(@Nullable Bundle args) {
    super(args);
    addLifecycleListener(new LifecycleListener() {
      @Override public void preCreateView(@NonNull Controller controller) { lifecycleSubject.onNext(ControllerEvent.CREATE_VIEW); }
      @Override public void postAttach(@NonNull Controller controller, @NonNull View view) { lifecycleSubject.onNext(ControllerEvent.ATTACH); }
      @Override public void preDetach(@NonNull Controller controller, @NonNull View view) { lifecycleSubject.onNext(ControllerEvent.DETACH); }
      @Override public void preDestroyView(@NonNull Controller controller, @NonNull View view) { lifecycleSubject.onNext(ControllerEvent.DESTROY_VIEW); }
      @Override public void preDestroy(@NonNull Controller controller) { lifecycleSubject.onNext(ControllerEvent.DESTROY); }
    });
  }

  @NonNull
  @Override
  public final Observable<ControllerEvent> lifecycle() {
    return lifecycleSubject.asObservable();
  }

  @NonNull
  @Override
  public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ControllerEvent event) {
    return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
  }

  @NonNull
  @Override
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycle.bind(lifecycleSubject, END_EVENT);
  }
}
