package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.PushRegistrationService;

/**
 * Holder class for the PushRegistrationService
 */
final class PushRegistrationServiceHolder {

    /**
     * Retrofit service
     */
    final PushRegistrationService service;

    /**
     * Create a new wrapper for the service instance.
     *
     * @param service push notification service instance
     */
    PushRegistrationServiceHolder(PushRegistrationService service) {
        // The service is stored as given; callers use it directly through the package-visible
        // field.
        this.service = service;
    }
}
