/*
 * Stand-in for a type-token marker of a utility library (renamed vendor code; not served): it only carries its
 * type argument.
 */
package unnamed;

public interface TypeMarker<T> {}
