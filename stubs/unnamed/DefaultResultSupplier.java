/*
 * Stand-in for the camera library's default frame processor factory (renamed vendor code; not served).
 */
package unnamed;

public class DefaultResultSupplier implements ResultSupplier {}
