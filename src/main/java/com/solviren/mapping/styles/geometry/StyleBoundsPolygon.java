package com.solviren.mapping.styles.geometry;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.Arrays;
import java.util.List;

/**
 * This class is used to determine if a VisibleRegion from a MapboxMap object falls inside of
 * a StyleBoundsPolygon or not.
 */
public class StyleBoundsPolygon {

    /**
     * Denominators within ±0.0001 (squared degrees) count as parallel, so that edge never reports
     * a crossing.
     */
    private static final double EPSILON = .0001;

    /**
     * The caller's list is kept as passed, not copied. intersects() joins only consecutive
     * vertices and does not wrap, so the last vertex must repeat the first to close the outline.
     */
    @NonNull private final List<LatLng> mVertices;

    @SuppressWarnings("PMD.UselessParentheses")
    public StyleBoundsPolygon(@NonNull List<LatLng> vertices){
        ParamUtil.validateParamNotNull(vertices);
        mVertices = vertices;
    }

    /**
     * Is this VisibleRegion inside or intersecting this StyleBoundsPolygon somewhere.
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if the VisibleRegion it's inside or intersects somewhere with this StyleBoundsPolygon.
     */
    public boolean visibleRegionInsideOrIntersects(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // Corners are tried first; the side-crossing test runs only when no corner is inside. A
        // region holding the whole polygon has neither, so last a vertex is tried in the region.
        return this.inside(visibleRegion.farLeft)
                || this.inside(visibleRegion.farRight)
                || this.inside(visibleRegion.nearLeft)
                || this.inside(visibleRegion.nearRight)
                || this.visibleRegionIntersects(visibleRegion)
                || (!mVertices.isEmpty() && new StyleBoundsPolygon(Arrays.asList(visibleRegion.nearLeft, visibleRegion.farLeft,
                        visibleRegion.farRight, visibleRegion.nearRight)).inside(mVertices.get(0)));
    }

    /**
     * Is this VisibleRegion completely inside of this StyleBoundsPolygon.
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if this VisibleRegion is completely inside of this StyleBoundsPolygon.
     */
    public boolean visibleRegionCompletelyInside(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // A side crossing an edge leaves the polygon even with all four corners inside it.
        return this.inside(visibleRegion.farLeft)
                && this.inside(visibleRegion.farRight)
                && this.inside(visibleRegion.nearLeft)
                && this.inside(visibleRegion.nearRight)
                && !this.visibleRegionIntersects(visibleRegion);
    }

    /**
     * Does this VisibleRegion intersect this StyleBoundsPolygon somewhere.
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if this VisibleRegion it's intersects somewhere with this StyleBoundsPolygon.
     */
    public boolean visibleRegionIntersects(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // The four sides, walked nearLeft, farLeft, farRight, nearRight and back to nearLeft.
        return this.intersects(visibleRegion.nearLeft, visibleRegion.farLeft)
                || this.intersects(visibleRegion.farLeft, visibleRegion.farRight)
                || this.intersects(visibleRegion.farRight, visibleRegion.nearRight)
                || this.intersects(visibleRegion.nearRight, visibleRegion.nearLeft);
    }




    /**
     * Does this line intersect one of the edges of this StyleBoundsPolygon somewhere.
     */
    @SuppressWarnings("checkstyle:InnerAssignment")
    private boolean intersects(@NonNull LatLng sideStart, @NonNull LatLng sideEnd){
        // Loop through all of our edges and look for intersections with this line.
        // Edges sharing an end point with the line are skipped.
        int polygonIndex = 0;
        // Edges are pairs (i, i+1); with fewer than two vertices the loop never runs and the
        // result is false.
        while (polygonIndex + 1 < mVertices.size()) {
            final LatLng edgeStart = mVertices.get(polygonIndex);
            final LatLng edgeEnd = mVertices.get(polygonIndex + 1);

            // A side touching a polygon vertex exactly is treated as not crossing that edge.
            boolean sharedPoint = sideStart.equals(edgeStart)
                    || sideStart.equals(edgeEnd)
                    || sideEnd.equals(edgeStart)
                    || sideEnd.equals(edgeEnd);

            if(!sharedPoint){
                // Cross product of the two direction vectors, with longitude as x and latitude as
                // y; zero means parallel.
                double denominator = ((sideEnd.getLongitude() - sideStart.getLongitude()) *
                                     (edgeEnd.getLatitude() - edgeStart.getLatitude())) -
                                    ((sideEnd.getLatitude() - sideStart.getLatitude()) *
                                     (edgeEnd.getLongitude() - edgeStart.getLongitude()));
                if(!(denominator <= EPSILON && denominator >= -EPSILON)) {

                    // Lines are not parallel
                    double inverseDenominator = 1.0 / denominator;

                    // ua is the position along the region side, ub along the polygon edge, each 0
                    // at the start and 1 at the end. Side (0,0)-(2,2) against edge (0,2)-(2,0) in
                    // lon/lat gives denominator -8 and ua = ub = 0.5, a crossing at both
                    // midpoints.
                    double ua = (((edgeEnd.getLongitude() - edgeStart.getLongitude()) *
                                 (sideStart.getLatitude() - edgeStart.getLatitude())) -
                                ((edgeEnd.getLatitude() - edgeStart.getLatitude()) *
                                 (sideStart.getLongitude() - edgeStart.getLongitude()))) * inverseDenominator;
                    double ub = (((sideEnd.getLongitude() - sideStart.getLongitude()) *
                                 (sideStart.getLatitude() - edgeStart.getLatitude())) -
                                ((sideEnd.getLatitude() - sideStart.getLatitude()) *
                                 (sideStart.getLongitude() - edgeStart.getLongitude()))) * inverseDenominator;
                    // Bounds are inclusive, so meeting exactly at an endpoint counts.
                    if (!(ua < 0 || ua > 1) && !(ub < 0 || ub > 1)) {
                        // Success we found an intersection.
                        return true;
                    }
                }
            }
            polygonIndex++;
        }
        return false;
    }

    /**
     * Is this position inside this StyleBoundsPolygon.
     */
    @SuppressWarnings("PMD.UselessParentheses")
    private boolean inside(@NonNull LatLng pos){
        // Even-odd ray cast: each edge crossing the point's longitude above it flips the result.
        boolean result = false;
        // Starting previousVertexIndex at the last vertex makes the first edge last-to-first, so
        // this test closes the ring itself. An empty list gives false.
        int vertexIndex = 0, previousVertexIndex = mVertices.size() - 1;

        while (vertexIndex < mVertices.size()) {
            // Both flags compare longitudes.
            boolean latLesser = mVertices.get(vertexIndex).getLongitude() > pos.getLongitude();
            boolean latGreater = mVertices.get(previousVertexIndex).getLongitude() > pos.getLongitude();
            // Exactly one end must lie east of the point, so an edge is counted once and its
            // longitude span is never zero in the division below.
            if (latLesser != latGreater) {
                // Latitude where the edge meets the point's longitude. Edge (lat 0, lon 0) to (lat
                // 10, lon 10) at lon 5 gives lat 5, so a point at lat 3 flips the result.
                if (pos.getLatitude() < (mVertices.get(previousVertexIndex).getLatitude() - mVertices.get(vertexIndex).getLatitude())
                                        * (pos.getLongitude() - mVertices.get(vertexIndex).getLongitude())
                                        / (mVertices.get(previousVertexIndex).getLongitude() - mVertices.get(vertexIndex).getLongitude())
                                        + mVertices.get(vertexIndex).getLatitude()) {
                    result = !result;
                }
            }
            previousVertexIndex = vertexIndex;
            vertexIndex++;
        }
        return result;
    }


}
