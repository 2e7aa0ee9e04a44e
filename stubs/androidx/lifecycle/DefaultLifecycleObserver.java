// Stand-in for androidx.lifecycle, which no registry here serves: an observer told of start and stop.
package androidx.lifecycle;

/**
 * Only start and stop here; androidx also has create, resume, pause and destroy.
 */
public interface DefaultLifecycleObserver extends LifecycleObserver {
    default void onStart(LifecycleOwner owner) {
    }

    default void onStop(LifecycleOwner owner) {
    }
}
