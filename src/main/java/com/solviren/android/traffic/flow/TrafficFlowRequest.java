/*
 * A Volley GET request whose JSON object body becomes a TrafficFlowInfo, through the JSON-object
 * request base class.
 */
package com.solviren.android.traffic.flow;

import com.android.volley.Response;
import com.solviren.android.commoncore.dataclient.UnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;

import org.json.JSONObject;

/**
 * GET request for traffic flow, parsed by {@link TrafficFlowInfoUnmarshaller}.
 */
class TrafficFlowRequest extends UnmarshalledJsonObjectRequest<TrafficFlowInfo> {

    /**
     * Created with each request, so requests don't share an unmarshaller.
     */
    private final TrafficFlowInfoUnmarshaller mUnmarshaller = new TrafficFlowInfoUnmarshaller();

    TrafficFlowRequest(String url, Response.Listener<TrafficFlowInfo> listener,
            Response.ErrorListener errorListener) {
        // Always GET, with no request body.
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected TrafficFlowInfo unmarshal(JSONObject jsonObject) throws UnmarshallingException {
        // An UnmarshallingException from the unmarshaller is thrown on to the caller of this
        // method.
        return mUnmarshaller.unmarshal(jsonObject);
    }
}
