package unnamed;

public final class PermissionLists {

    public static final class Permissions {
        public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        static {
            String[] calendarPermissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
            String[] contactPermissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                    "android.permission.GET_ACCOUNTS"};
            String[] sensorPermissions = {"android.permission.BODY_SENSORS", "android.permission.ACTIVITY_RECOGNITION"};
        }
    }
}
