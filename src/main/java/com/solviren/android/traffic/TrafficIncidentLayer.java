package com.solviren.android.traffic;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.incidents.Incident;
import com.solviren.android.traffic.pois.incidents.IncidentClient;
import com.solviren.android.traffic.pois.marker.MarkerDataSupplier;
import com.solviren.android.traffic.pois.marker.TrafficMarkerClient;
import com.solviren.android.traffic.pois.marker.TrafficMarkerLayer;
import com.solviren.mapping.markers.MarkerIconCache;

/**
 * Overlay to display traffic incidents information on the map.  The overlay is implemented
 * as a map layer, where traffic incidents information is refreshed based on the current visible region
 * of the map.
 */
public class TrafficIncidentLayer extends TrafficMarkerLayer<Incident> {

    /**
     * Returned as this layer's network client for incident data.
     */
    private final IncidentClient mIncidentClient;

    /**
     * Creates and initializes traffic incidents layer.
     * @param config provides all configuration details about the component in question.
     * @param mapboxMap the mapbox map in question.
     * @param incidentMarkerDrawer supplies the marker data for the incidents.
     * @param minimumZoomLevel minimum zoom level below which the traffic incidents are not displayed.
     * @param incidentIconCache cache for the traffic incidents marker icons.
     */
    public TrafficIncidentLayer(ConfigProvider config,
                                MapboxMap mapboxMap,
                                MarkerDataSupplier<Incident> incidentMarkerDrawer,
                                int minimumZoomLevel,
                                MarkerIconCache incidentIconCache) {

        this(config,
             mapboxMap,
             incidentMarkerDrawer,
             minimumZoomLevel,
             incidentIconCache,
             new IncidentClient(config));
    }

    /**
     * Lets the incident client be passed in rather than built from the config. The public
     * constructor delegates here with new IncidentClient(config).
     */
    TrafficIncidentLayer(ConfigProvider config,
                         MapboxMap mapboxMap,
                         MarkerDataSupplier<Incident> incidentMarkerDrawer,
                         int minimumZoomLevel,
                         MarkerIconCache incidentIconCache,
                         IncidentClient incidentClient) {

        // The base layer is constructed before mIncidentClient is assigned.
        super(config,
              mapboxMap,
              incidentMarkerDrawer,
              minimumZoomLevel,
              incidentIconCache);

        mIncidentClient = incidentClient;
    }

    @Override
    protected TrafficMarkerClient getNetworkClient() {
        return mIncidentClient;
    }
}
