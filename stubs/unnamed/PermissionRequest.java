/*
 * Stand-in for a permission library's request (not served); its callbacks only pass it on.
 */
package unnamed;

public class PermissionRequest {}
