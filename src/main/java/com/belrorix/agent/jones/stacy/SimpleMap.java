/*
 * Activity that only sets the simple_map layout as its content when created, with no map lifecycle
 * calls or listeners of its own.
 */
package com.belrorix.agent.jones.stacy;

import android.app.Activity;
import android.os.Bundle;

import com.solviren.mapping.maps.MapView;

public class SimpleMap extends Activity {
    protected MapView map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_map);
    }

}
