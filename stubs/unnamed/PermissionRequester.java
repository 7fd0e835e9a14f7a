/*
 * Stand-in for the runtime-permission library's request builder (renamed vendor code; not served):
 * with(activity).permission(list).request(callback). Permissions already held are answered at once; the others
 * are asked through a headless fragment, and the system's answer goes to the callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {

    private static final int REQUEST_CODE = 0x5051;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permission(List<String> list) {
        for (String p : list) {
            if (!permissions.contains(p)) permissions.add(p);
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        if (permissions.isEmpty()) throw new IllegalArgumentException("no permission to request");
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission-requester").commitAllowingStateLoss();
    }

    static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            return activity.getPackageManager().canRequestPackageInstalls();
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the missing permissions once it is attached, answers the callback and removes itself. */
    public static final class RequestFragment extends Fragment {
        List<String> asked;
        List<String> missing;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : asked) {
                if (isGranted(getActivity(), p)) granted.add(p);
                else denied.add(p);
            }
            PermissionCallback c = callback;
            callback = null;
            FragmentManager fm = getFragmentManager();
            if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) c.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String p : denied) {
                    if (!shouldShowRequestPermissionRationale(p)) never = true;
                }
                c.onDenied(denied, never);
            }
        }
    }
}
