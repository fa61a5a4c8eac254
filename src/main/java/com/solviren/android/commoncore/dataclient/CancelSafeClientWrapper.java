package com.solviren.android.commoncore.dataclient;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.commoncore.util.ResourceUtil;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Wrapper of {@link BaseNetworkClient} that prevents {@link Response}s from outstanding requests from being delivered
 * to their corresponding listeners after {@link #cancelAnyInProgressRequest()} is called.  A {@link Request} may still
 * complete after {@link #cancelAnyInProgressRequest()} is called, but its callbacks will not be executed.
 *
 * @param <T> Type of Request to be made
 * @param <U> Type of Response to be made
 * @param <V> Type that implements BaseNetworkClient with types T and U
 */
public class CancelSafeClientWrapper<T, U, V extends BaseNetworkClient<T, U>> {

    // Random string is used to further prevent collisions in tags between multiple
    // instances of this wrapper
    /**
     * To be appended to all request tags, prevents request tag collisions between different instances of {@link
     * CancelSafeClientWrapper}.
     */
    private String mUniqueTagPrefix;

    /**
     * Current request id, incremented after each call {@link #cancelAnyInProgressRequest()}.
     */
    private AtomicInteger mCurrentRequestId = new AtomicInteger(0);

    /**
     * {@link BaseNetworkClient} utilized to make requests.
     */
    private V mBaseNetworkClient;

    /**
     * The constructor for the Wrapper.
     *
     * @param baseNetworkClient {@link BaseNetworkClient} that is to be used to make requests.
     */
    public CancelSafeClientWrapper(V baseNetworkClient) {
        ParamUtil.validateParamNotNull(baseNetworkClient);

        mBaseNetworkClient = baseNetworkClient;
        // Tags are cancelled by value on a queue that may be shared. A random prefix keeps
        // cancelAll from reaching requests tagged by another wrapper that uses the same ids.
        mUniqueTagPrefix = UUID.randomUUID().toString();
    }

    /**
     * Make a single {@link Request} to the {@link BaseNetworkClient}, {@link Response}s from previous requests will be
     * ignored.
     *
     * @param resourceUri      URI of the Request.
     * @param data             Data to be added to the request.
     * @param responseListener Listener that executes on success.
     * @param errorListener    Listener that executes on error.
     *
     * @see #makeRequests(List, Response.Listener, Response.ErrorListener) for more details.
     */
    public void makeRequest(Uri resourceUri, T data, @Nullable final Response.Listener<U> responseListener,
            @Nullable final Response.ErrorListener errorListener) {

        // A single request is a one-element batch, so it also cancels the previous batch. Its
        // position, always 0, is dropped before the caller's listener runs.
        makeRequests(Collections.singletonList(Pair.create(resourceUri, data)),
                new Response.Listener<Pair<Integer, U>>() {
                    @Override
                    public void onResponse(Pair<Integer, U> responsePair) {
                        if (responseListener != null) {
                            responseListener.onResponse(responsePair.second);
                        }
                    }
                },
                errorListener);
    }

    /**
     * Make a list of requests, any in-progress requests being made to the underlying {@link BaseNetworkClient} at
     * the time of this method call will be canceled. Request completions after this point will not have their listeners
     * executed (though they may successfully complete).
     *
     * @param makerResourceUriPairList List of URI/Data pairs to be added to the requests.
     * @param responseListener         Listener that executes when the request is successful.
     * @param errorListener            Listener that executes when the request is unsuccessful.
     */
    public void makeRequests(@NonNull final List<Pair<Uri, T>> makerResourceUriPairList,
            @Nullable final Response.Listener<Pair<Integer, U>> responseListener,
            @Nullable final Response.ErrorListener errorListener) {
        // Order matters here. Cancelling first calls getAndIncrement, which cancels the old id's
        // tag and leaves a fresh id for this batch. For example, with id 0 it cancels prefix+"0",
        // the counter becomes 1, and the new requests are tagged prefix+"1". An empty list still
        // cancels and advances the id.
        ParamUtil.validateParamsNotNull(makerResourceUriPairList);

        // cancel any preexisting requests
        cancelAnyInProgressRequest();

        // grab the current requestId and build the requests
        final int requestId = this.mCurrentRequestId.get();
        for (int i = 0; i < makerResourceUriPairList.size(); i++) {
            // Utilizing local variables to allow for onResponse to utilize them in final anonymous class Response
            // .Listeners
            final int requestPosition = i;
            // The position is kept so the caller can match each response to its entry. Responses
            // may arrive in any order.
            Uri resourceUri = makerResourceUriPairList.get(requestPosition).first;
            T data = makerResourceUriPairList.get(requestPosition).second;
            // The request is built rather than issued directly so its tag can be set before it
            // reaches the queue.
            Request request = mBaseNetworkClient.newRequest(ResourceUtil.getUrl(resourceUri.toString()), data,
                    new Response.Listener<U>() {
                        @Override
                        public void onResponse(U response) {

                            //compare member id with local final id reference
                            if (requestId == mCurrentRequestId.get() && responseListener != null) {
                                // position and response
                                responseListener.onResponse(Pair.create(requestPosition, response));
                            } else {
                                // Reached when a later call has advanced the id, or when no
                                // listener was given. A cancel that came too late to stop the
                                // network call is still silenced here.
                                L.v("Ignoring successful response from canceled request");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //compare member id with local final id reference
                            if (requestId == mCurrentRequestId.get() && errorListener != null) {
                                // Errors carry no position, so the caller cannot tell which entry
                                // of the batch failed.
                                errorListener.onErrorResponse(error);
                            } else {
                                L.v("Ignoring error response from canceled request");
                            }
                        }
                    });

            // mark the request with current request ID
            request.setTag(makeTag(requestId));

            // enqueue the request
            mBaseNetworkClient.issueRequest(request);
        }
    }

    /**
     * Cancels any request in progress to the {@code BaseNetworkClient} underlying this wrapper. Note that it is possible
     * that some requests may still execute without issue, though their responses will not be delivered, and their
     * callbacks will not be executed.
     */
    public void cancelAnyInProgressRequest() {
        // Cancel request with current requestId
        mBaseNetworkClient.getRequestQueue().cancelAll(makeTag(mCurrentRequestId.getAndIncrement()));
    }

    /**
     * Generates a Request tag from this instance's {@code mUniqueTagPrefix} and a {@code requestId}
     * provided by the caller.
     *
     * @param requestId Suffix of the request tag
     *
     * @return requestId appended to this instance's unique tag prefix.
     */
    private String makeTag(int requestId) {
        // The tag is the prefix followed by the decimal id, so each batch of an instance has its
        // own tag.
        return mUniqueTagPrefix + requestId;
    }
}
