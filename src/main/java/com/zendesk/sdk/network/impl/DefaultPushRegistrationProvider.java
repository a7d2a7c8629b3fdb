/*
 * Registers and unregisters this device for push notifications. Each public call first runs
 * baseProvider.configureSdk and does its work in the success handler, because the authentication
 * type and the bearer authorization header are only known from the loaded SdkConfiguration.
 * Registration then builds a JWT or anonymous request from the authentication type, wraps it, and
 * posts it through the service in PushRegistrationServiceHolder. The two register methods differ
 * only in the IdentifierType they pass, which decides whether a token type is sent. Each anonymous
 * CallbackWrapper subclass here overrides only onSuccess, so any other outcome is left to
 * CallbackWrapper.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.push.AnonymousPushRegistrationRequest;
import com.zendesk.sdk.model.push.JwtPushRegistrationRequest;
import com.zendesk.sdk.model.push.PushRegistrationRequest;
import com.zendesk.sdk.model.push.PushRegistrationRequestWrapper;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.push.PushRegistrationResponseWrapper;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.LocaleUtil;

import java.util.Locale;

/**
 * Provider for handling the registration of push notifications with the server.
 */
final class DefaultPushRegistrationProvider implements PushRegistrationProvider {

    /**
     * Base provider implementation
     */
    private final BaseProvider baseProvider;

    /**
     * Push notification registration service holder
     */
    private final PushRegistrationServiceHolder serviceHolder;

    /**
     * Identity information
     */
    private final Identity identity;

    /**
     * Create a new push provider instance
     *
     * @param baseProvider base provider instance
     * @param pushRegistrationServiceHolder push registration service holder
     * @param identity the identity instance to fetch user properties from
     */
    DefaultPushRegistrationProvider(BaseProvider baseProvider,
                                    PushRegistrationServiceHolder pushRegistrationServiceHolder,
                                    Identity identity) {
        this.baseProvider = baseProvider;
        this.serviceHolder = pushRegistrationServiceHolder;
        this.identity = identity;
    }

    @Override
    public void registerDeviceWithIdentifier(final String identifier,
                                             final Locale locale,
                                             final ZendeskCallback<PushRegistrationResponse> callback) {
        // The request is built inside onSuccess rather than up front, since it needs the
        // authentication type from the configuration.
        baseProvider.configureSdk(new CallbackWrapper<SdkConfiguration>(callback) {

            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                AuthenticationType authenticationType = sdkConfiguration.getMobileSettings().getAuthenticationType();

                // A null type is reported as an error before buildRegistrationRequest is reached,
                // because a Java switch on a null enum throws a NullPointerException.
                if (authenticationType == null) {
                    // The caller may pass a null callback, so every notification here is guarded.
                    if (callback != null) {
                        callback.onError(new ErrorResponseAdapter("Authentication type is null."));
                    }
                } else {
                    // IdentifierType.Identifier carries a null token type, and populateRequest
                    // skips setting it for this type, so the request goes out without a token
                    // type.
                    PushRegistrationRequest registrationRequest = buildRegistrationRequest(identifier, locale, authenticationType, IdentifierType.Identifier);
                    sendRegistration(sdkConfiguration.getBearerAuthorizationHeader(), registrationRequest, callback);
                }
            }
        });

    }

    @Override
    public void registerDeviceWithUAChannelId(final String deviceID,
                                              final Locale locale,
                                              final ZendeskCallback<PushRegistrationResponse> callback) {
        // Follows the same flow as registerDeviceWithIdentifier; only the identifier type passed
        // to buildRegistrationRequest differs.
        baseProvider.configureSdk(new CallbackWrapper<SdkConfiguration>(callback) {

            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                AuthenticationType authenticationType = sdkConfiguration.getMobileSettings().getAuthenticationType();

                if (authenticationType == null) {
                    if (callback != null) {
                        callback.onError(new ErrorResponseAdapter("Authentication type is null."));
                    }
                } else {
                    // With UrbanAirshipChannelId, populateRequest sets the token type to
                    // "urban_airship_channel_id", so the identifier is sent as a channel id.
                    PushRegistrationRequest registrationRequest = buildRegistrationRequest(deviceID, locale, authenticationType, IdentifierType.UrbanAirshipChannelId);
                    sendRegistration(sdkConfiguration.getBearerAuthorizationHeader(), registrationRequest, callback);
                }
            }
        });

    }

    @Override
    public void unregisterDevice(final String deviceIdentifier,
                                 final ZendeskCallback<Void> callback) {
        baseProvider.configureSdk(new CallbackWrapper<SdkConfiguration>(callback) {

            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                // Unregistering reads no authentication type and only uses the bearer header from
                // the configuration; the service's Void result goes straight to the caller through
                // the adapter.
                serviceHolder.service
                        .unregisterDevice(sdkConfiguration.getBearerAuthorizationHeader(), deviceIdentifier)
                        .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
            }
        });

    }

    /**
     * Send a registration request to the server.
     *
     * @param authorizationHeader The authorization header of the request
     * @param registrationRequest The registration request
     * @param callback the callback to notify of success
     */
    void sendRegistration(final String authorizationHeader,
                          PushRegistrationRequest registrationRequest,
                          final ZendeskCallback<PushRegistrationResponse> callback) {

        // The service takes the request inside a wrapper object as its body, so the bare request
        // is never posted directly.
        PushRegistrationRequestWrapper postWrapper = new PushRegistrationRequestWrapper();
        postWrapper.setPushRegistrationRequest(registrationRequest);

        // The response arrives wrapped; the wrapper is opened before the caller sees it, so the
        // caller receives a plain PushRegistrationResponse.
        serviceHolder.service.registerDevice(authorizationHeader, postWrapper).enqueue(new RetrofitZendeskCallbackAdapter<>(new CallbackWrapper<PushRegistrationResponseWrapper>(callback) {

            @Override
            public void onSuccess(PushRegistrationResponseWrapper result) {
                if (callback != null) {
                    callback.onSuccess(result.getRegistrationResponse());
                }
            }
        }));
    }

    /**
     * @param pushNotificationDeviceIdentifier the device identifier for push notifications
     * @param locale the locale for notifications
     * @param authenticationType the type of authentication being used
     * @param identifierType identifier type
     * @return a request to register the current device
     */
    PushRegistrationRequest buildRegistrationRequest(String pushNotificationDeviceIdentifier,
                                                     Locale locale,
                                                     AuthenticationType authenticationType,
                                                     IdentifierType identifierType) {

        // Only JWT and ANONYMOUS are handled; any other authentication type leaves this null and
        // it is returned as is.
        PushRegistrationRequest result = null;
        switch (authenticationType) {

            case JWT:
                // A JWT request only carries the fields set by populateRequest.
                result = populateRequest(pushNotificationDeviceIdentifier, locale, identifierType, new JwtPushRegistrationRequest());
                break;
            case ANONYMOUS:
                // Held in its own typed variable so the anonymous-only SDK GUID setter is
                // available after populating.
                AnonymousPushRegistrationRequest pushRequest = populateRequest(
                        pushNotificationDeviceIdentifier,
                        locale,
                        identifierType,
                        new AnonymousPushRegistrationRequest()
                );

                result = pushRequest;
                // Casting a null reference does not throw in Java, so the null check below still
                // decides whether the GUID is set.
                AnonymousIdentity anonymousIdentity = (AnonymousIdentity) identity;

                // With no identity, the anonymous request is sent without an SDK GUID.
                if (identity != null) {
                    pushRequest.setSdkGuid(anonymousIdentity.getSdkGuid());
                }

                break;
        }

        return result;
    }

    /**
     * Generic method to populate a push registration request
     *
     * @param pushNotificationDeviceIdentifier the device identifier for push notifications
     * @param locale the locale for notifications
     * @param identifierType type of identifier
     * @param toPopulate the request object to populate
     * @param <E> a subclass of PushRegistrationRequest
     * @return the populated request object
     */
    private static <E extends PushRegistrationRequest> E populateRequest(String pushNotificationDeviceIdentifier,
                                                                         Locale locale,
                                                                         IdentifierType identifierType,
                                                                         E toPopulate) {

        // Sets the fields common to both request kinds, which is what lets one generic method
        // serve the JWT and anonymous paths.
        toPopulate.setIdentifier(pushNotificationDeviceIdentifier);
        // The locale is sent as a language tag string made by LocaleUtil, not as a Locale object.
        toPopulate.setLocale(LocaleUtil.toLanguageTag(locale));

        // Only the channel-id type carries a token type; for Identifier it is null, and skipping
        // the setter leaves the field at whatever default the request object has.
        if (identifierType == IdentifierType.UrbanAirshipChannelId) {
            toPopulate.setTokenType(identifierType.tokenType);
        }

        return toPopulate;
    }

    /**
     * Identifier type for building a registration request
     */
    enum IdentifierType {
        /**
         * Plain device identifier; it has no token type.
         */
        Identifier(null),
        /**
         * Urban Airship channel id; its token type string is copied into the request by
         * populateRequest.
         */
        UrbanAirshipChannelId("urban_airship_channel_id");

        /**
         * Value sent as the request's token type; null means none is set.
         */
        final String tokenType;

        IdentifierType(String tokenType) {
            this.tokenType = tokenType;
        }
    }
}
