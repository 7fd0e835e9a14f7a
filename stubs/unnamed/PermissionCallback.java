/*
 * Stand-in for the runtime-permission library's result callback (renamed vendor code; not served): the granted
 * permissions with whether all that were asked for are granted, and the denied ones with whether the user chose
 * "don't ask again".
 */
package unnamed;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
