// Stand-in for the Mapbox Maps SDK 6 (see README): a layer of lines.
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {

    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public PropertyValue<Float> getLineWidth() {
        return getProperty("line-width");
    }

    public PropertyValue<Integer> getLineColor() {
        return getProperty("line-color");
    }
}
