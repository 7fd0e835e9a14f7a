package unnamed;

import cn.com.dranevex.car.ecology.common.LoginPrefs;

/**
 * What the upload SDK asks of the app: who owns the files it uploads.
 */
public class SdkDelegate {

    /**
     * The signed-in user's id, empty when nobody is signed in.
     */
    public String getOwner() {
        String id = LoginPrefs.INSTANCE.getId();
        // A null id becomes "" so callers need no null check.
        return id == null ? "" : id;
    }
}
