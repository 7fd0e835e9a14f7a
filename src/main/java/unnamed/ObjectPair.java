/*
 * Mutable pair of two same-typed values that compares by content. set replaces both values at
 * once. equals and hashCode use only the current values, so changing them changes the result.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

/**
 * A copy of {@link Pair} but with non-final variables.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ObjectPair<T> {
    /**
     * The first element of the pair.
     */
    @Nullable
    public T first;
    /**
     * The second element of the pair.
     */
    @Nullable
    public T second;

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        // Any ObjectPair matches here, whatever its type argument.
        if (!(o instanceof ObjectPair)) {
            return false;
        }

        ObjectPair<?> p = (ObjectPair<?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a,b) and (b,a) hash alike, and a pair of two equal values hashes to 0.
        return ((first == null) ? 0 : first.hashCode()) ^ ((second == null) ? 0 : second.hashCode());
    }

    public void set(@Nullable T first, @Nullable T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
