package com.zendesk.sdk.network.impl;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * A callback for one step of a call chain: subclasses handle the step's result, and an error is
 * passed on to the caller's callback (if there is one).
 *
 * @param <T> the type of the step's result
 */
abstract class CallbackWrapper<T> extends ZendeskCallback<T> {

    private final ZendeskCallback<?> callback;

    CallbackWrapper(ZendeskCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
