/*
 * Adapts the billing callback interface n_2 to a BillingSetupListener: its method a forwards the
 * stored listener and both arguments to onInventoryQueriedFor.
 */
package com.mivilix.eventflowwidget.agenda.config;

import com.android.billingclient.api.n_2;
import com.android.billingclient.api.r_2;

public final class PurchaseUpdateListener implements n_2 {
    public final AgendaConfigurationActivity.BillingSetupListener listener;

    public PurchaseUpdateListener(AgendaConfigurationActivity.BillingSetupListener billingSetupListener) {
        this.listener = billingSetupListener;
    }

    /**
     * Adds no checks of its own; result and response are passed on exactly as received.
     */
    @Override
    public final void a(com.android.billingclient.api.i_2 result, r_2 response) {
        AgendaConfigurationActivity.BillingSetupListener.onInventoryQueriedFor(this.listener, result, response);
    }
}
