/*
 * Callbacks for the outcome of a permission request: permissions granted, permissions that need a
 * rationale, and permissions denied; the last two also carry an isCanceledOnTouchOutside flag.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

public interface PermissionCallbacks {
    void onPermissionsGranted(Activity context, PermissionRequest permissionRequest, List<String> allowPermissions);

    void onRationaleNeeded(Activity context, PermissionRequest permissionRequest, List<String> permissionsNeedDesc, boolean isCanceledOnTouchOutside);

    void onPermissionsDenied(Activity context, PermissionRequest permissionRequest, List<String> deniedPermissions, boolean isCanceledOnTouchOutside);
}
