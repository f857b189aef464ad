/*
 * Holds a PurchaseListener so that a later call can be handed off as a Runnable; each run calls
 * callShowThanks with that listener.
 */
package com.mivilix.eventflowwidget.agenda.config;

public final class ConfigRefreshRunnable implements Runnable {
    public final AgendaConfigurationActivity.PurchaseListener listener;

    public ConfigRefreshRunnable(AgendaConfigurationActivity.PurchaseListener purchaseListener) {
        this.listener = purchaseListener;
    }

    @Override
    public final void run() {
        AgendaConfigurationActivity.PurchaseListener.callShowThanks(this.listener);
    }
}
