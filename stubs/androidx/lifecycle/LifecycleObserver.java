// Stand-in for androidx.lifecycle, which no registry here serves: the marker of an observer.
package androidx.lifecycle;

public interface LifecycleObserver {
}
