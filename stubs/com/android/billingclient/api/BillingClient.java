// Stands in for the Google Play billing client (the billing service of the store app), which no
// registry here serves. It answers unpaid: nothing is owned and a purchase does not complete, unless
// a test's own call to setOwnedForTest says the premium product is owned. Only tests call the
// ...ForTest methods; the state is static, so a test sets it back when done.
package com.android.billingclient.api;

public final class BillingClient {
    public interface SetupListener {
        void onSetupFinished(i_2 result);
    }

    private static boolean owned;
    private static int setupResponseCode = i_2.OK;

    public static void setOwnedForTest(boolean isOwned) {
        owned = isOwned;
    }

    public static void setSetupResponseCodeForTest(int responseCode) {
        setupResponseCode = responseCode;
    }

    public void startConnection(SetupListener listener) {
        listener.onSetupFinished(new i_2(setupResponseCode));
    }

    public void queryPurchases(n_2 listener) {
        listener.a(new i_2(i_2.OK), new r_2(owned));
    }

    public void launchPurchase(n_2 listener) {
        listener.a(new i_2(owned ? i_2.OK : i_2.USER_CANCELED), new r_2(owned));
    }
}
