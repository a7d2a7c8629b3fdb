/*
 * Unwraps the Request from an UpdateRequestWrapper, so a RetrofitZendeskCallbackAdapter can give
 * callers the single updated request rather than the wrapper.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.UpdateRequestWrapper;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

final class UpdateRequestExtractor
        implements RetrofitZendeskCallbackAdapter.RequestExtractor<UpdateRequestWrapper, Request>{
    @Override
    public final Request extract(UpdateRequestWrapper updateRequestWrapper) {
        return updateRequestWrapper.getRequest();
    }
}
