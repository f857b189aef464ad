// Stands in for the Google Play billing library's listener (obfuscated name n_2) that receives the
// result of a purchase query or of a purchase.
package com.android.billingclient.api;

public interface n_2 {
    void a(i_2 result, r_2 response);
}
