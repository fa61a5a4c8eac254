// Stand-in for the Mapbox Maps SDK 6 (see README): a style layer drawing one source.
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new HashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> PropertyValue<T> getProperty(String name) {
        PropertyValue<T> value = (PropertyValue<T>) properties.get(name);
        // Unset properties give a null value in this stub; the SDK returns the style's default
        // from its native layer.
        return value == null ? new PropertyValue<T>(name, null) : value;
    }

    public PropertyValue<String> getVisibility() {
        PropertyValue<String> value = getProperty("visibility");
        return value.value == null ? new PropertyValue<>("visibility", Property.VISIBLE) : value;
    }
}
