// Stand-in for androidx.core's Consumer, which no registry here serves.
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
