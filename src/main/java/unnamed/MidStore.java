package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * MId 提供/缓存实现类
 */
public final class MidStore extends com.tencent.a.a.a.a.f {
    public MidStore(Context context) {
        super(context);
    }

    @Override public final boolean a() {
        return true;
    }

    @Override public final void a(String debugMid) {
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(a).edit();

            editor.putString(com.tencent.a.a.a.a.h.f(""), debugMid);
            editor.commit();
        }
    }

    @Override public final String b() {
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(a);

            String mid = sp.getString(com.tencent.a.a.a.a.h.f(""), null);
            return mid;
        }
    }
}
