package com.pelvera.coolwallpapers.callbacks;

/**
 * Implemented by the screens that host the subscription lists; the adapters call it after a
 * category's subscription was stored.
 */
public interface SubscribeChangeCallback {
    void onSubscribeChanged();
}
