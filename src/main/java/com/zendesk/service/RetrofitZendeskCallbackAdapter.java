package com.zendesk.service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the outcome of a Retrofit call on to a ZendeskCallback. A successful body goes through
 * the extractor first; an HTTP error or a failure becomes an ErrorResponse. The callback may be
 * null, in which case the outcome is dropped.
 *
 * @param <E> the type of the response body
 * @param <F> the type handed to the callback
 */
public class RetrofitZendeskCallbackAdapter<E, F> implements Callback<E> {

    private final ZendeskCallback<F> callback;
    private final RequestExtractor<E, F> extractor;

    /**
     * Creates an adapter that hands the response body to the callback as it is.
     *
     * @param callback the callback to notify, may be null
     */
    public RetrofitZendeskCallbackAdapter(ZendeskCallback<F> callback) {
        this(callback, new RequestExtractor<E, F>() {
            @Override
            @SuppressWarnings("unchecked")
            public F extract(E data) {
                return (F) data;
            }
        });
    }

    /**
     * Creates an adapter that hands the callback what the extractor takes from the body.
     *
     * @param callback  the callback to notify, may be null
     * @param extractor unwraps the response body
     */
    public RetrofitZendeskCallbackAdapter(ZendeskCallback<F> callback, RequestExtractor<E, F> extractor) {
        this.callback = callback;
        this.extractor = extractor;
    }

    @Override
    public void onResponse(Call<E> call, Response<E> response) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(extractor.extract(response.body()));
        } else {
            callback.onError(new ErrorResponseAdapter(response));
        }
    }

    @Override
    public void onFailure(Call<E> call, Throwable t) {
        if (callback != null) {
            callback.onError(new ErrorResponseAdapter(t));
        }
    }

    /**
     * Takes the part of a response body that the callback wants.
     *
     * @param <E> the type of the response body
     * @param <F> the type handed to the callback
     */
    public interface RequestExtractor<E, F> {
        F extract(E data);
    }
}
