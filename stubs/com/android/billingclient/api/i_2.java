// Stands in for the Google Play billing library's billing result (obfuscated name i_2): the response
// code of a billing call.
package com.android.billingclient.api;

public final class i_2 {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;

    public final int responseCode;

    public i_2(int responseCode) {
        this.responseCode = responseCode;
    }
}
