// Stand-in for the Mapbox Maps SDK 6 (see README): shows, hides and places the attribution view.
package com.mapbox.mapboxsdk.maps;

import android.view.View;
import android.widget.FrameLayout;

public final class UiSettings {

    private final View attributionView;
    private boolean logoEnabled = true;

    UiSettings(View attributionView) {
        this.attributionView = attributionView;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setAttributionGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) attributionView.getLayoutParams();
        params.gravity = gravity;
        attributionView.setLayoutParams(params);
    }

    /**
     * Only stores the flag; the SDK also shows or hides the logo view.
     */
    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }
}
