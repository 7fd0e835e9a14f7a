/*
 * Stand-in for the camera library's frame processor factory (renamed vendor code; not served); only its type is
 * used.
 */
package unnamed;

public interface ResultSupplier {}
