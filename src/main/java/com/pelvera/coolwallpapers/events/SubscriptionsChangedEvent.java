package com.pelvera.coolwallpapers.events;

/**
 * Posted on the EventBus after the set of subscribed categories changed.
 */
public final class SubscriptionsChangedEvent {
}
