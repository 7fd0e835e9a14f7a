/*
 * Stand-in for the Tencent MID SDK's storage base (obfuscated vendor code; not served): a store of the device's
 * MID over the given context, which subclasses read and write.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

public abstract class f {
    protected final Context a;

    public f(Context context) {
        a = context;
    }

    public abstract boolean a();

    public abstract void a(String mid);

    public abstract String b();
}
