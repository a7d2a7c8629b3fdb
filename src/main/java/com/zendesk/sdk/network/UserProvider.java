package com.zendesk.sdk.network;

/**
 * Provider for the user's own data.
 */
public interface UserProvider {
}
