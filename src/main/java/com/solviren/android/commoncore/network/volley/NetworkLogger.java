package com.solviren.android.commoncore.network.volley;

import com.android.volley.Request;

/**
 * Told of each request the queue makes and of the statistics of each response.
 */
public interface NetworkLogger {

    void onRequestMade(Request request);

    void onResponseReceived(ResponseStatistics statistics);
}
