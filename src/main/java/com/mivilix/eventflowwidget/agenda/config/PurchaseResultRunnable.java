/*
 * Captures a BillingSetupListener and a billing result of type i_2 at construction, then on each
 * run passes both to showSetupErrorFor.
 */
package com.mivilix.eventflowwidget.agenda.config;

public final class PurchaseResultRunnable implements Runnable {
    public final AgendaConfigurationActivity.BillingSetupListener listener;
    /**
     * Stored as given and read only when run executes.
     */
    public final com.android.billingclient.api.i_2 result;

    public PurchaseResultRunnable(AgendaConfigurationActivity.BillingSetupListener billingSetupListener, com.android.billingclient.api.i_2 result) {
        this.listener = billingSetupListener;
        this.result = result;
    }

    @Override
    public final void run() {
        AgendaConfigurationActivity.BillingSetupListener.showSetupErrorFor(this.listener, this.result);
    }
}
