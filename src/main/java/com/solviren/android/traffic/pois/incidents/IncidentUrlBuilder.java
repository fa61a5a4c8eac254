package com.solviren.android.traffic.pois.incidents;

import android.net.Uri;

import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.TrafficPoiUrlBuilder;

/**
 * Builds {@code <traffic url>/incidents?key=<api key>}; the bounding box is appended by the base
 * class.
 */
public class IncidentUrlBuilder extends TrafficPoiUrlBuilder {

    public IncidentUrlBuilder(ConfigProvider configProvider, BoundingBox boundingBox) {
        super(configProvider, boundingBox);
    }

    @Override
    protected Uri buildUri() {
        // A missing url or key throws NullPointerException, which buildUriString reports.
        String apiKey = mConfigProvider.getApiKey();
        if (apiKey == null) {
            throw new NullPointerException("no traffic api key");
        }
        return Uri.parse(mConfigProvider.getTrafficUrl()).buildUpon()
                .appendEncodedPath("incidents")
                .appendQueryParameter("key", apiKey)
                .build();
    }
}
