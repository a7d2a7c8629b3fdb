package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * A CallbackWrapper that also logs the error it passes on.
 *
 * @param <T> the type of the step's result
 */
abstract class ConfigurationCallback<T> extends CallbackWrapper<T> {

    ConfigurationCallback(ZendeskCallback<?> callback) {
        super(callback);
    }

    @Override
    public void onError(ErrorResponse error) {
        Logger.e("ZendeskConfiguration", "Call failed: %s", error.getReason());
        super.onError(error);
    }
}
