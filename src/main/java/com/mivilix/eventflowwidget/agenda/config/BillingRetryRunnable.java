/*
 * Holds a BillingSetupListener so that a later call can be handed off as a Runnable; each run
 * calls disableOptionsStatic with that listener.
 */
package com.mivilix.eventflowwidget.agenda.config;

public final class BillingRetryRunnable implements Runnable {
    public final AgendaConfigurationActivity.BillingSetupListener listener;

    public BillingRetryRunnable(AgendaConfigurationActivity.BillingSetupListener billingSetupListener) {
        this.listener = billingSetupListener;
    }

    @Override
    public final void run() {
        AgendaConfigurationActivity.BillingSetupListener.disableOptionsStatic(this.listener);
    }
}
