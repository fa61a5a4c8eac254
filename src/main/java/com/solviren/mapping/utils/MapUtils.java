/*
 * Converts points between the Mapbox LatLng type and the commoncore LatLng type, one at a time or
 * by list, with the array form built from the list form. Conversion toward Mapbox keeps the double
 * coordinates as read. Conversion toward commoncore narrows each coordinate to float and goes
 * through toValidClamp.
 */
package com.solviren.mapping.utils;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    public static LatLng toMapBoxLatLng(com.solviren.android.commoncore.model.LatLng latLng) {
        return new LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    public static LatLng[] toMapBoxLatLngsArray(List<com.solviren.android.commoncore.model.LatLng> latLngs) {
        List<LatLng> mbLatLngs = toMapBoxLatLngs(latLngs);
        // Sizing the array to the list lets toArray fill and return that same array, in input
        // order.
        return mbLatLngs.toArray(new LatLng[mbLatLngs.size()]);
    }

    public static List<LatLng> toMapBoxLatLngs(List<com.solviren.android.commoncore.model.LatLng> latLngs) {
        List<LatLng> mbLatLngs = new ArrayList<>();
        // A null list throws NullPointerException here, and an empty list gives an empty result.
        for (com.solviren.android.commoncore.model.LatLng latLng : latLngs) {
            mbLatLngs.add(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
        }
        return mbLatLngs;
    }

    public static List<com.solviren.android.commoncore.model.LatLng> toMapquestLatLngs(List<LatLng> latLngs) {
        List<com.solviren.android.commoncore.model.LatLng> mqLatLngs = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            mqLatLngs.add(toMapquestLatLng(latLng));
        }
        return mqLatLngs;
    }

    @NonNull
    public static com.solviren.android.commoncore.model.LatLng toMapquestLatLng(@NonNull LatLng latLng) {
        ParamUtil.validateParamNotNull(latLng);
        // The float casts drop precision from the doubles, so converting back may not give the
        // same coordinates.
        return com.solviren.android.commoncore.model.LatLng.toValidClamp(
                (float) latLng.getLatitude(),
                (float) latLng.getLongitude()
        );
    }

}
