package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the analytics SDK, which is not served: it only notes that it was started. */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;

    /**
     * Only sets the flag; the real init starts the SDK.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
