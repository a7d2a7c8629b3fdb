package com.zendesk.sdk.network;

/**
 * Provider for the state of the network connection.
 */
public interface NetworkInfoProvider {
}
