// Stand-in for the Mapbox Maps SDK 6 (see README): a layer of icons and labels.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {

    private String sourceLayer = "";

    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public String getSourceLayer() {
        return sourceLayer;
    }

    public void setSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
    }

    public PropertyValue<String> getTextField() {
        return getProperty("text-field");
    }
}
