package com.solviren.mapping.styles.geometry;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Known StyleBoundsPolygons and checks of a VisibleRegion against them.
 */
public class StyleBoundsPolygonList {

    /**
     * Vertices are (latitude, longitude). Every edge is a straight line in degree space, not a
     * great circle.
     */
    private static final StyleBoundsPolygon NORTH_AMERICA_STYLE_BOUNDS = new StyleBoundsPolygon(
            new ArrayList<LatLng>(){{
                add(new LatLng(14.514462263731682, -92.83172607421875));
                add(new LatLng(14.509144353358417, -92.230224609375));
                add(new LatLng(15.074775626862015, -92.06268310546874));
                add(new LatLng(15.249739618721511, -92.21649169921875));
                add(new LatLng(16.069568237896014, -91.72760009765624));
                add(new LatLng(16.074846693720446, -90.4449462890625));
                add(new LatLng(16.425547506916736, -90.45318603515625));
                add(new LatLng(17.24574420800713, -91.42547607421875));
                add(new LatLng(17.248367290475684, -90.98876953125));
                add(new LatLng(17.816685878972844, -90.98876953125));
                add(new LatLng(17.816685878972844, -89.15267944335938));
                add(new LatLng(17.96305758238804, -89.14306640625));
                add(new LatLng(17.961751226842342, -88.79837036132812));
                add(new LatLng(18.460070752671413, -88.505859375));

                // Southern part of Mexicos Yucatan penisula
                add(new LatLng(18.536908560288477, -88.45367431640624));

                // Back north along the East coast of Mexicos Yucatan penisula
                add(new LatLng(18.521283325496288, -88.11721801757812));
                add(new LatLng(18.5186789808691, -86.99523925781249));

                // Going north around the west side of Cuba
                add(new LatLng(21.28937435586041, -86.41845703124999));
                add(new LatLng(22.39071391683855, -87.38525390624999));
                add(new LatLng(24.00632619875113, -88.13232421875));
                add(new LatLng(27.994401411046148, -91.669921875));

                add(new LatLng(27.547241546253293, -84.44091796875));
                add(new LatLng(26.58852714730864, -83.69384765625));
                add(new LatLng(25.799891182088334, -82.77099609375));
                add(new LatLng(25.859223554761407, -80.9033203125));
                add(new LatLng(25.958044673317843, -79.541015625));
                add(new LatLng(27.761329874505233, -79.62890625));

                // Go up along the north east side of Canada
                add(new LatLng(46.6795944656402, -49.74609374999999));
                add(new LatLng(59.5343180010956, -59.0625));
                add(new LatLng(71.07405646336098, -60.46875));
                add(new LatLng(74.35482803013984, -60.732421875));
                // This edge jumps from about -60.7 to -171.6 longitude and is still treated as one
                // straight line.
                add(new LatLng(74.4021625984244, -171.5625));

                // Go back south
                add(new LatLng(44.08758502824518, -174.375));
                add(new LatLng(14.859850400601049, -163.740234375));
                // Repeats the first vertex so intersects() also checks the closing edge.
                add(new LatLng(14.514462263731682, -92.83172607421875));
            }}
    );

    private static final StyleBoundsPolygon FLORIDA_STYLE_BOUNDS = new StyleBoundsPolygon(
            new ArrayList<LatLng>(){{
                // Axis-aligned box, lat 17.39 to 19.08, lon -67.62 to -65.57, closed by repeating
                // the first corner.
                add(new LatLng(17.392579271057766, -67.620849609375));
                add(new LatLng(19.08288436934017, -67.620849609375));
                add(new LatLng(19.08288436934017, -65.56640625));
                add(new LatLng(17.392579271057766, -65.56640625));
                add(new LatLng(17.392579271057766, -67.620849609375));
            }}
    );

    private static final StyleBoundsPolygon PUERTO_RICO_STYLE_BOUNDS = new StyleBoundsPolygon(
            new ArrayList<LatLng>(){{
                // Axis-aligned box, lat 24.20 to 25.96, lon -83.16 to -79.53, closed by repeating
                // the first corner.
                add(new LatLng(24.196868919249656, -83.155517578125));
                add(new LatLng(25.958044673317843, -83.155517578125));
                add(new LatLng(25.958044673317843, -79.530029296875));
                add(new LatLng(24.196868919249656, -79.530029296875));
                add(new LatLng(24.196868919249656, -83.155517578125));
            }}
    );

    /**
     * Any single match returns true, so order affects only how many polygons get tested.
     */
    private static final List<StyleBoundsPolygon> STYLE_BOUNDS_LIST =
            new ArrayList<StyleBoundsPolygon>(){{
                add(NORTH_AMERICA_STYLE_BOUNDS);
                add(FLORIDA_STYLE_BOUNDS);
                add(PUERTO_RICO_STYLE_BOUNDS);
            }};

    /**
     * Is this VisibleRegion inside or intersecting one of the known StyleBoundsPolygons somewhere.
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if the VisibleRegion it's inside or intersects somewhere with one
     * of the known StyleBoundsPolygons.
     */
    public static boolean insideOrIntersects(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // The first polygon that matches ends the loop.
        for(StyleBoundsPolygon styleBoundsPolygon : STYLE_BOUNDS_LIST){
            if(styleBoundsPolygon.visibleRegionInsideOrIntersects(visibleRegion)){
                return true;
            }
        }
        return false;
    }

    /**
     * Is this VisibleRegion completely inside of one of the known StyleBoundsPolygons
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if the VisibleRegion is completely inside of one of the known StyleBoundsPolygons.
     */
    public static boolean inside(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // All four corners must fall inside one polygon, with no side crossing its edges. A region
        // spread across two overlapping polygons returns false even if their union covers it.
        for(StyleBoundsPolygon styleBoundsPolygon : STYLE_BOUNDS_LIST){
            if(styleBoundsPolygon.visibleRegionCompletelyInside(visibleRegion)){
                return true;
            }
        }
        return false;
    }

    /**
     * Does this VisibleRegion intersect one of the known StyleBoundsPolygons somewhere.
     * @param visibleRegion VisibleRegion from a MapboxMap.
     * @return true if this VisibleRegion it's intersects somewhere with one of the known StyleBoundsPolygons
     */
    public static boolean intersects(@NonNull VisibleRegion visibleRegion){
        ParamUtil.validateParamNotNull(visibleRegion);
        // Only side crossings count here. A region lying wholly inside a polygon does not match.
        for(StyleBoundsPolygon styleBoundsPolygon : STYLE_BOUNDS_LIST){
            if(styleBoundsPolygon.visibleRegionIntersects(visibleRegion)){
                return true;
            }
        }
        return false;
    }


}
