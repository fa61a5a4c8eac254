// Stand-in for the Mapbox Maps SDK 6 (see README): something drawn on the map.
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {

    private long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
