/*
 * Orders Comparable values from largest to smallest as a serializable Guava Ordering singleton,
 * delegating compare, min and max to the natural ordering with arguments or extremes swapped.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

public final class ReverseNaturalOrder extends Ordering<Comparable> implements Serializable {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();
    public static final long serialVersionUID = 0L;

    /**
     * Makes deserialization yield the shared INSTANCE rather than a new copy.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public int compare(Comparable comparable, Comparable comparable2) {
        // Only the first argument is null-checked here; identical references return 0 without
        // calling compareTo.
        Preconditions.checkNotNull(comparable);
        if (comparable == comparable2) {
            return 0;
        }
        // Swapped operands: compare(1, 2) evaluates 2.compareTo(1), a positive result, so 2 sorts
        // before 1.
        return comparable2.compareTo(comparable);
    }

    /**
     * Reversing a reversed order gives the natural ordering back.
     */
    @Override
    public <S extends Comparable> Ordering<S> reverse() {
        return Ordering.natural();
    }

    /**
     * Each min and max overload returns the natural ordering's opposite extreme: the reversed
     * least is the natural greatest.
     */
    @Override
    public <E extends Comparable> E min(E e, E e2) {
        return (E) Ordering.natural().max(e, e2);
    }

    @Override
    public <E extends Comparable> E max(E e, E e2) {
        return (E) Ordering.natural().min(e, e2);
    }

    @Override
    public <E extends Comparable> E min(E e, E e2, E e3, E... eArr) {
        return (E) Ordering.natural().max(e, e2, e3, eArr);
    }

    @Override
    public <E extends Comparable> E max(E e, E e2, E e3, E... eArr) {
        return (E) Ordering.natural().min(e, e2, e3, eArr);
    }

    @Override
    public <E extends Comparable> E min(Iterator<E> it) {
        return (E) Ordering.natural().max(it);
    }

    @Override
    public <E extends Comparable> E max(Iterator<E> it) {
        return (E) Ordering.natural().min(it);
    }

    @Override
    public <E extends Comparable> E min(Iterable<E> iterable) {
        return (E) Ordering.natural().max(iterable);
    }

    @Override
    public <E extends Comparable> E max(Iterable<E> iterable) {
        return (E) Ordering.natural().min(iterable);
    }

    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }
}
