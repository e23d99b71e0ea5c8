// Stand-in for conductor-rxlifecycle (RxJava 1; not served by the registry): the lifecycle events
// of a Conductor controller.
package com.bluelinelabs.conductor.rxlifecycle;

public enum ControllerEvent {
  CREATE, CREATE_VIEW, ATTACH, DETACH, DESTROY_VIEW, DESTROY
}
