/*
 * Provider contract for push registration; results and failures arrive asynchronously through a
 * ZendeskCallback, not as return values.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

/**
 * Registers and unregisters the device for push notifications.
 */
public interface PushRegistrationProvider {

    /**
     * Two register variants differ only in what kind of device id they take; both report the
     * registered device.
     */
    void registerDeviceWithIdentifier(String identifier, Locale locale, ZendeskCallback<PushRegistrationResponse> callback);

    void registerDeviceWithUAChannelId(String deviceID, Locale locale, ZendeskCallback<PushRegistrationResponse> callback);

    /**
     * Success carries no value, so the callback gets Void.
     */
    void unregisterDevice(String deviceIdentifier, ZendeskCallback<Void> callback);
}
