package com.zendesk.sdk.network;

/**
 * Provider for Help Center content.
 */
public interface HelpCenterProvider {
}
