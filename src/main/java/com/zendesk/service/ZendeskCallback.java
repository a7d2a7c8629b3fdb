package com.zendesk.service;

/**
 * Receives the outcome of an asynchronous SDK call: either a result or an error.
 *
 * @param <T> the type of the result
 */
public abstract class ZendeskCallback<T> {

    /**
     * Called when the call succeeded.
     *
     * @param result the result of the call
     */
    public abstract void onSuccess(T result);

    /**
     * Called when the call failed.
     *
     * @param error what went wrong
     */
    public abstract void onError(ErrorResponse error);
}
