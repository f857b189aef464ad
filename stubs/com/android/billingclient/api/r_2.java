// Stands in for the Google Play billing library's purchase answer (obfuscated name r_2): whether the
// premium product is owned.
package com.android.billingclient.api;

public final class r_2 {
    public final boolean premiumOwned;

    public r_2(boolean premiumOwned) {
        this.premiumOwned = premiumOwned;
    }
}
