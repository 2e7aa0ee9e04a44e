// Stand-in for androidx.lifecycle, which no registry here serves: holds the observers of one owner
// and tells them when it starts and stops.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();

    Lifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * A late observer is not caught up to a started owner, unlike androidx.
     */
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    void dispatch(boolean start) {
        for (LifecycleObserver observer : observers) {
            if (observer instanceof DefaultLifecycleObserver) {
                if (start) ((DefaultLifecycleObserver) observer).onStart(owner);
                else ((DefaultLifecycleObserver) observer).onStop(owner);
            }
        }
    }
}
