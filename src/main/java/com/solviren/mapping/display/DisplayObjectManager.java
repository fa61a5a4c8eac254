/*
 * Tracks the annotations placed on a map for each display object, so that the object can be
 * removed as a unit and is not added twice. Display methods pass an AddAction naming the key
 * object and performing the map call; the annotations it returns are stored under that key.
 * Removal removes the key's annotations from the map and drops its entry.
 */
package com.solviren.mapping.display;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.MultiMap;

import java.util.List;

/**
 * Helper class for displaying and removing mapbox objects.  You may use this to display and manage
 * objects, optionally instead of adding the objects to the map directly.
 */
public class DisplayObjectManager {

    /**
     * Keys are compared by their equals, so equal objects count as the same displayed item.
     */
    private final MultiMap<Object, Annotation> mAnnotationsByObject = new MultiMap<>();

    public void displayPolylineCollection(final MapboxMap map, final PolylineCollection polylineCollection) {
        addObjectIfNotDisplayed(map, new AddAction() {
            @Override
            public Object itemToAdd() {
                return polylineCollection;
            }

            @Override
            public List<Annotation> addToMap(MapboxMap map) {
                // Cast through a raw List because a list of polylines cannot be converted to a
                // list of annotations directly.
                return (List)map.addPolylines(polylineCollection.getPolylineOptions());
            }
        });
    }

    public void removePolylineCollection(MapboxMap map, PolylineCollection polylineCollection) {
        removeDisplayedObject(map, polylineCollection);
    }

    private void removeDisplayedObject(MapboxMap map, Object displayObject) {
        if (!mAnnotationsByObject.containsKey(displayObject)) {
            L.w("could not remove because not displayed: " + displayObject);
            return;
        }
        map.removeAnnotations(mAnnotationsByObject.get(displayObject));
        mAnnotationsByObject.remove(displayObject);
    }

    private void addObjectIfNotDisplayed(MapboxMap map, AddAction addAction) {
        // Re-adding an already shown object only logs a warning and makes no map call.
        if (mAnnotationsByObject.containsKey(addAction.itemToAdd())) {
            L.w("already displayed, not re-adding " + addAction.itemToAdd());
            return;
        }
        List<Annotation> annotations = addAction.addToMap(map);
        mAnnotationsByObject.putAll(addAction.itemToAdd(), annotations);
    }

    private interface AddAction {

        Object itemToAdd();

        List<Annotation> addToMap(MapboxMap map);
    }

}
