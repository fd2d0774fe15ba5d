// Stand-in for Google Mobile Ads, which no registry here serves: it serves no ad and calls no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
