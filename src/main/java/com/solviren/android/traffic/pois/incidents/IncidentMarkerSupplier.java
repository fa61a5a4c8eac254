/*
 * Turns an Incident into the map marker data shown for it: a title string and two icons picked by
 * incident type, with the short description as the snippet. Construction incidents get the
 * construction title and icons, and every other type falls through to the generic incident title
 * and the accident icons.
 */
package com.solviren.android.traffic.pois.incidents;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solviren.android.commoncore.util.DrawableUtil;
import com.solviren.android.traffic.pois.marker.MarkerDataSupplier;
import com.solviren.mapping.R;

public class IncidentMarkerSupplier extends MarkerDataSupplier<Incident> {

    private final Resources mResources;

    public IncidentMarkerSupplier(Resources resources) {
        mResources = resources;

    }

    /**
     * Loads both drawables on each call and passes each one through
     * DrawableUtil.updateBoundsToIntrinsicDimensions before it goes into MarkerData. The
     * unselected icon is centred on the point, while the selected one is anchored at its bottom
     * centre so it stands above the point.
     */
    @Override
    public MarkerData markerDataFor(Incident incident) {
        Drawable unselectedIcon = mResources.getDrawable(unselectedIconResourceId(incident));
        DrawableUtil.updateBoundsToIntrinsicDimensions(unselectedIcon);
        Drawable selectedIcon = mResources.getDrawable(selectedIconResourceId(incident));
        DrawableUtil.updateBoundsToIntrinsicDimensions(selectedIcon);
        return new MarkerData.Builder()
                .title(mResources.getString(incidentTitleResourceId(incident)))
                .snippet(incident.getShortDescription())
                .unselectedIcon(unselectedIcon)
                .unselectedIconAnchor(0.5f, 0.5f) // centered
                .selectedIcon(selectedIcon)
                .selectedIconAnchor(0.5f, 1f) // bottom center
                .build();
    }

    private int incidentTitleResourceId(Incident incident) {
        int resourceId;
        // An Incident from Builder.build() never reaches this switch with a null type, because
        // build() rejects one.
        switch (incident.getType()) {
            case CONSTRUCTION:
                resourceId = R.string.traffic_construction;
                break;
            default:
                resourceId = R.string.traffic_incident;
        }
        return resourceId;
    }

    private int unselectedIconResourceId(Incident incident) {
        int resourceId;
        switch (incident.getType()) {
            case CONSTRUCTION:
                resourceId = R.drawable.poi_construction1;
                break;
            default:
                resourceId = R.drawable.poi_accident1;
        }
        return resourceId;
    }

    private int selectedIconResourceId(Incident incident) {
        int resourceId;
        switch (incident.getType()) {
            case CONSTRUCTION:
                resourceId = R.drawable.poi_construction5;
                break;
            default:
                resourceId = R.drawable.poi_accident5;
        }
        return resourceId;
    }
}
