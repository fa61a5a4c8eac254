package com.solviren.android.traffic.flow;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class TrafficFlowClient extends BaseNetworkClient<Void, TrafficFlowInfo> {

    /**
     * With no retries, the backoff multiplier of 1f passed with this count has no effect.
     */
    private static final int NUMBER_REQUEST_RETRIES = 0;
    private static final int SOCKET_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(20);

    /**
     * Sent as the maxLines query parameter on every flow request.
     */
    private static final int MAX_LINES_PARAM_DEFAULT = 250;

    private String mBaseTrafficUrl;
    private String mApiKey;

    /**
     * Constructs an instance of the Vector Traffic Client to make requests against the platform API given
     * the base url of '{@code baseTrafficUrl}'. Constructed requests will include '{@code apiKey}' as part
     * of the query string.
     *
     * @param baseTrafficUrl the base url of the Traffic service.
     * @param apiKey         the API key used for the requests.
     */
    public TrafficFlowClient(String baseTrafficUrl, String apiKey) {
        // A blank URL or API key is rejected at construction.
        ParamUtil.validateParamsNotBlank(baseTrafficUrl, apiKey);
        mBaseTrafficUrl = baseTrafficUrl;
        mApiKey = apiKey;
    }

    /**
     * The body is always null here, since flow requests are built entirely from the URL.
     */
    @Override
    public Request<?> newRequest(URL url,
                                 Void requestBody,
                                 Response.Listener<TrafficFlowInfo> responseListener,
                                 Response.ErrorListener errorListener) {

        TrafficFlowRequest request = new TrafficFlowRequest(url.toString(), responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, NUMBER_REQUEST_RETRIES, 1f));

        return request;
    }

    /**
     * Constructs a request to retrieve Traffic data centered at {@code centre}.
     *
     * @param centre     the center of the area for which Traffic data will be requested.
     * @param mapWidth   map width in pixels for which the traffic flow shapes will be returned.
     * @param mapHeight  map height in pixels for which the traffic flow shapes will be returned.
     * @param mapScale   The dots-per-meter density for the map for which shapes will be returned.
     * @return the request to be issued, or null if the request url could not be built.
     */
    @Nullable
    public Request<?> newRequest(LatLng centre, int mapWidth, int mapHeight, int mapScale,
                                 Response.Listener<TrafficFlowInfo> responseListener,
                                 Response.ErrorListener errorListener) {
        ParamUtil.validateParamNotNull(centre);
        // A malformed URL is logged and null is returned, so callers must check for null before
        // issuing.
        URL requestUrl;
        try {
            requestUrl = new URL(constructUrl(centre, mapWidth, mapHeight, mapScale));
        } catch (MalformedURLException e) {
            L.e(e);
            return null;
        }

        return newRequest(requestUrl, null, responseListener, errorListener);
    }

    private String constructUrl(LatLng centre, int mapWidth, int mapHeight, int mapScale) {
        // The base URL is taken as an already encoded path. The result is that string plus /flow
        // followed by the query parameters.
        return new Uri.Builder().encodedPath(mBaseTrafficUrl)
                                .appendEncodedPath("flow")
                                .appendQueryParameter("key", mApiKey)
                                .appendQueryParameter("mapLat", Float.toString(centre.getLatitude()))
                                .appendQueryParameter("mapLng", Float.toString(centre.getLongitude()))
                                .appendQueryParameter("mapHeight", Integer.toString(mapHeight))
                                .appendQueryParameter("mapWidth", Integer.toString(mapWidth))
                                .appendQueryParameter("mapScale", Integer.toString(mapScale))
                                .appendQueryParameter("minSeverity", TrafficSeverity.YELLOW.getSeverity())
                                .appendQueryParameter("maxLines", Integer.toString(MAX_LINES_PARAM_DEFAULT))
                                .build().toString();
    }
}
