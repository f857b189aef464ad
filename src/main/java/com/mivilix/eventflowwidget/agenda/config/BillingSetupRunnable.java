/*
 * Holds a BillingSetupListener so that a later call can be handed off as a Runnable; each run
 * calls enableOptionsStatic with that listener.
 */
package com.mivilix.eventflowwidget.agenda.config;

public final class BillingSetupRunnable implements Runnable {
    public final AgendaConfigurationActivity.BillingSetupListener listener;

    public BillingSetupRunnable(AgendaConfigurationActivity.BillingSetupListener billingSetupListener) {
        this.listener = billingSetupListener;
    }

    @Override
    public final void run() {
        AgendaConfigurationActivity.BillingSetupListener.enableOptionsStatic(this.listener);
    }
}
