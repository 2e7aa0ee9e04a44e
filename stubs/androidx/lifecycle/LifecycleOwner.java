// Stand-in for androidx.lifecycle, which no registry here serves.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
