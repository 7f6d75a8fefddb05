// Stand-in for the ads SDK, which no registry here serves: only what MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the SDK initializes itself on this call.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
