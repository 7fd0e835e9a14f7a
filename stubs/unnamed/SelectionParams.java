/*
 * Stand-in for the camera library's selection parameters (renamed vendor code; not served); no member is read.
 */
package unnamed;

public class SelectionParams {}
