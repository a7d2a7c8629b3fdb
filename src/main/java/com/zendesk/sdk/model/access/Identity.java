package com.zendesk.sdk.model.access;

/**
 * Who the SDK acts for.
 */
public interface Identity {
}
