/*
 * Fetches traffic incidents for a bounding box over Volley and hands the parsed list to a
 * TrafficPoiResponseHandler. issueRequest builds the URL with IncidentUrlBuilder, wraps the
 * handler in Volley listeners, sets a single-attempt timeout policy and passes the request to the
 * base client. TrafficIncidentRequest turns the JSON body into Incidents through
 * IncidentUnmarshaller.
 */
package com.solviren.android.traffic.pois.incidents;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.dataclient.UnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;
import com.solviren.android.traffic.pois.marker.TrafficMarkerClient;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class IncidentClient extends BaseNetworkClient<Void, List<Incident>> implements TrafficMarkerClient<Incident> {

    private static final int NUMBER_REQUEST_RETRIES = 0;
    /**
     * Twenty seconds, or 20000 ms. With zero retries the request gets one attempt of this length,
     * and the backoff multiplier never comes into play.
     */
    private static final int SOCKET_TIMEOUT_MS = (int)TimeUnit.SECONDS.toMillis(20);

    private ConfigProvider mConfigProvider;

    public IncidentClient(ConfigProvider configProvider) {
        mConfigProvider = configProvider;
    }

    /**
     * Builds the same GET request as issueRequest, but from a ready URL. The request body is
     * ignored, and no retry policy is set here.
     */
    @Override
    public Request<?> newRequest(final URL url,
                                 Void requestBody,
                                 final Response.Listener<List<Incident>> responseListener,
                                 final Response.ErrorListener errorListener) {
        return new TrafficIncidentRequest(url.toString(), responseListener, errorListener);
    }

    @Override
    public Request issueRequest(BoundingBox boundingBox, final TrafficPoiResponseHandler<Incident> trafficPoiResponseHandler) {

        // The URL string can be null when the URL builder catches a NullPointerException.
        TrafficIncidentRequest request = new TrafficIncidentRequest(new IncidentUrlBuilder(mConfigProvider, boundingBox).buildUriString(),
                new Response.Listener<List<Incident>>() {
                    @Override
                    public void onResponse(List<Incident> response) {
                        trafficPoiResponseHandler.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        trafficPoiResponseHandler.onFailure(error);
                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(
                SOCKET_TIMEOUT_MS,
                NUMBER_REQUEST_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return issueRequest(request);
    }

    /**
     * Sends a GET with no body. Each request owns its own IncidentUnmarshaller.
     */
    private static class TrafficIncidentRequest extends UnmarshalledJsonObjectRequest<List<Incident>> {

        private IncidentUnmarshaller mIncidentUnmarshaller = new IncidentUnmarshaller();

        public TrafficIncidentRequest(String url,
                                      Response.Listener<List<Incident>> listener,
                                      Response.ErrorListener errorListener) {
            super(Method.GET, url, null, listener, errorListener);
        }

        /**
         * Fails only when the top-level "incidents" array is missing. Malformed entries inside it
         * are logged and left out, so the listener can receive an empty or partial list.
         */
        @Override
        protected List<Incident> unmarshal(JSONObject jsonObject) throws UnmarshallingException {
            return mIncidentUnmarshaller.unmarshal(jsonObject);
        }
    }
}
