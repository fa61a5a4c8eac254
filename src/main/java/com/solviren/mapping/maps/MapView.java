package com.solviren.mapping.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.network.volley.NetworkHelper;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.R;
import com.solviren.mapping.listener.PoiOnMapListener;
import com.solviren.mapping.logging.TransactionLogger;
import com.solviren.mapping.styles.MapStyles;
import com.solviren.mapping.styles.geometry.StyleBoundsPolygonList;
import com.solviren.mapping.utils.PoiOnMapData;
import com.solviren.mapping.utils.PoiOnMapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The MapQuest customized version of MapView. The map view is restricted by its dimension size to
 * {@link #MAX_MAP_WIDTH} and {@link #MAX_MAP_HEIGHT}.
 */
public class MapView extends com.mapbox.mapboxsdk.maps.MapView {

    /**
     * Maximum size allowed for a width or a height of the map.
     */
    private static final int MAX_MAP_WIDTH = 65535; // 2^16-1;
    private static final int MAX_MAP_HEIGHT = 65535; // 2^16-1;

    private static final float DEFAULT_DEVICE_DENSITY = 1f;
    private static final String SDK_VERSION_NAME_PREFIX = "ace-";
    private final List<OnSizeChangedListener> mOnSizeChangedListeners = new CopyOnWriteArrayList<>();
    private List<MapboxMap.OnCameraMoveListener> mOnCameraMovedListeners = new CopyOnWriteArrayList<>();
    private boolean mInvalidKey;
    private AlertDialog mAlertDialog;
    private TextureView mTextureView;
    @Nullable
    private TransactionLogger mTransactionLogger;
    @NonNull
    private MapStyles mMapStyles = MapStyles.DEFAULT_MQ_STYLE_MAPPING;
    private boolean mDoSwitchStylesBasedOnRegion = true;

    private MapboxMap mMapboxMap;

    private SurfaceTextureUpdatedListener mSurfaceTextureUpdatedListener;
    private PoiOnMapListener mPoiOnMapListener;

    private List<Runnable> mRunUsWhenMapAvailable = new ArrayList<>();

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            String appKey) {
        super(context, attrs, defStyleAttr);

        // Layout previews inflate a placeholder and return before the key check, so no key is
        // needed there. No map is initialized and mTransactionLogger stays null.
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.mapview_preview, this);
            return;
        }

        // A key passed to the constructor takes precedence. The XML attribute is read only when
        // that key is null, empty or whitespace.
        if (StringUtils.isBlank(appKey)) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView,
                    defStyleAttr, 0);
            appKey = typedArray.getString(R.styleable.MapView_mapquest_app_key);
            // The TypedArray must be recycled after reading so the framework can reuse it.
            typedArray.recycle();
        }

        if (StringUtils.isBlank(appKey)) {
            throw new IllegalArgumentException(
                    "You must provide a MapQuest appKey! Either pass one to the constructor or " +
                            "set the mapquest_app_key attribute in your layout XML.");
        }

        // The logger starts with the current styles, and setStyles hands it any replacement.
        mTransactionLogger = new TransactionLogger(mMapStyles, appKey, context);

        MapboxMapOptions options = MapboxMapOptions.createFromAttributes(context, attrs);

        initializeMap(context, options);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        // In edit mode neither super nor any listener is called.
        if (!isInEditMode()) {
            // Limits are compared in density-independent units. At density 2.0, a width of 140000
            // px gives 70000, which exceeds 65535. Listeners receive exactly the values passed to
            // super.
            float density = computeScreenDensity();
            int newWidth = (int) (w / density);
            int newHeight = (int) (h / density);
            if (newWidth > MAX_MAP_WIDTH) {
                L.e("Resize width is greater than max: " + newWidth + "  width: "
                        + w + " density: " + density);
                w = MAX_MAP_WIDTH;
            } else if (newHeight > MAX_MAP_HEIGHT) {
                L.e("Resize height is greater than max: " + newHeight + "  height: "
                        + h + " density: " + density);
                h = MAX_MAP_HEIGHT;
            }
            super.onSizeChanged(w, h, oldWidth, oldHeight);
            for (OnSizeChangedListener listener : mOnSizeChangedListeners) {
                listener.onSizeChanged(w, h, oldWidth, oldHeight);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog exists only if attribution was enabled and the attribution view was found
        // when the map became ready. Dismissing it here keeps a shown dialog from outliving the
        // view's host.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Adds the specified size changed listener to this core view.
     *
     * @param listener To be added listener.
     * @return Whether the listener was successfully added or not.
     */
    public boolean addOnSizeChangedListener(OnSizeChangedListener listener) {
        // This list has no duplicate check. A listener added twice is notified twice, and one
        // remove call drops only one occurrence.
        return mOnSizeChangedListeners.add(listener);
    }

    /**
     * Removes the specified size changed listener from this core view.
     *
     * @param listener To be removed listener.
     * @return Whether the listener was successfully removed or not.
     */
    public boolean removeOnSizeChangedListener(OnSizeChangedListener listener) {
        return mOnSizeChangedListeners.remove(listener);
    }

    /**
     * Only one listener is held. A new call replaces the previous one, and null disables the
     * callback.
     */
    public void setOnSurfaceTextureUpdatedListener(SurfaceTextureUpdatedListener listener) {
        this.mSurfaceTextureUpdatedListener = listener;
    }

    /**
     * Sets the styles used by the map.
     *
     * @param mapStyles Map of all the styles for this map.
     */
    public void setStyles(@NonNull MapStyles mapStyles) {
        // Null is rejected before the field or the logger is touched.
        ParamUtil.validateParamNotNull(mapStyles);
        this.mMapStyles = mapStyles;
        mTransactionLogger.setNewStyles(this.mMapStyles);
    }

    /**
     * @return true if the map style is switched based on the visible region; false otherwise.
     */
    public boolean isStyleSwitchingBasedOnVisibleRegionEnabled() {
        return mDoSwitchStylesBasedOnRegion;
    }

  /**
   * By default, this value is true. This will alter the map style used based on the region visible on
   * the map.
   */
    public void setStyleSwitchingBasedOnRegionEnabled(boolean enabled) {
        mDoSwitchStylesBasedOnRegion = enabled;
    }

    public void setStreetMode()  {
        setStyleByType(MapStyles.TYPE_STREET);
    }

    public void setNightMode()  {
        setStyleByType(MapStyles.TYPE_NIGHT);
    }

    public void setSatelliteMode()  {
        setStyleByType(MapStyles.TYPE_SATELLITE);
    }

    public void setStyleByType(MapStyles.Type type)  {
        mMapStyles.setCurrentStyleMappingType(type);
        invalidateStyle();
    }

    /**
     * This is the density of the map's display pixels, the scaling factor for the density
     * independent pixel unit (1 on a 160 dpi screen).
     *
     * @return The computed screen density value. It might be the value reported by the screen in density field or we might need to divide dpi by 160 to get it from there.
     */
    private float computeScreenDensity() {
        if (getContext() != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The reported density is preferred, then densityDpi / 160 (for example 320 gives
            // 2.0). The fallback is 1 when both are zero or there is no context, which keeps the
            // division in onSizeChanged from dividing by zero.
            if (metrics.density != 0) {
                return metrics.density;
            } else {
                float density = metrics.densityDpi / 160f;
                if (density == 0) {
                    return DEFAULT_DEVICE_DENSITY;
                } else {
                    return density;
                }
            }
        } else {
            return DEFAULT_DEVICE_DENSITY;
        }
    }

    @Override
    public void invalidate() {
        if (!mInvalidKey) {
            super.invalidate();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setStyleUrl(@NonNull final String styleUrl)  {
        Runnable setUrlRunnable = new Runnable() {
            @Override
            public void run() {
                internalSetStyleURL(styleUrl);
                logApiTransaction(mMapboxMap.getCameraPosition());
            }
        };
        // the style and camera position are only available once the map is ready
        if(mMapboxMap == null)  {
            mRunUsWhenMapAvailable.add(setUrlRunnable);
        }  else  {
            setUrlRunnable.run();
        }
    }

    private void internalSetStyleURL(@NonNull  String styleUrl)  {
        super.setStyleUrl(styleUrl);
    }

    private void initializeMap(final Context context, final MapboxMapOptions options) {
        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // This is assigned before the pending actions run because queued runnables
                // dereference mMapboxMap. Once it is set, invalidateStyle runs directly instead of
                // queueing again.
                mMapboxMap = mapboxMap;
                runPendingActionsWhenMapIsAvailable();
                invalidateStyle();

                // Initialize volley
                NetworkHelper.init(context);

                // Customize attribution view: hide the logo and show our own attributions dialog
                if (options.getAttributionEnabled()) {
                    UiSettings settings = mMapboxMap.getUiSettings();
                    settings.setAttributionEnabled(true);
                    settings.setAttributionGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    settings.setLogoEnabled(false);

                    // The attribution view may be absent. In that case no dialog is created and
                    // mAlertDialog stays null.
                    View view = getAttributionView();
                    if (view != null) {
                        setUpAttributionsDialog(view);
                    }
                }
                mTextureView = new TextureView(context);
                mTextureView.setSurfaceTextureListener(new MqSurfaceTextureListener());

                // Add MQ specific listeners
                addOnMapChangedListener(new SwitchStyleOnMapChangedListener());
                addOnMapChangedListener(new FullyRenderedOnMapChangedListener());
                // This listener reads mMapboxMap in its constructor, so it can only be created
                // here, after the map is ready.
                addOnCameraMovedListener(new CameraZoomOnCameraChangeListener());
                // One Mapbox listener fans out to every registered camera listener. The
                // copy-on-write list lets listeners be added or removed during dispatch.
                mMapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        for (MapboxMap.OnCameraMoveListener listener : mOnCameraMovedListeners) {
                            listener.onCameraMove();
                        }
                    }
                });

                // Handle callback when user taps POIs on map
                mMapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng point) {
                        if (mPoiOnMapListener != null) {
                            List<PoiOnMapData> poiOnMapDataList =
                                PoiOnMapUtil.getPoiOnMapDataFromFeatures(mMapboxMap, point);
                            // The listener is not called for a null or empty result, so it always
                            // receives at least one item.
                            if (poiOnMapDataList != null && poiOnMapDataList.size() > 0) {
                                mPoiOnMapListener.onPoiOnMapClicked(poiOnMapDataList);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setPOIOnMapSelectedListener(PoiOnMapListener listener) {
        mPoiOnMapListener = listener;
    }

    public void addOnCameraMovedListener(@NonNull MapboxMap.OnCameraMoveListener listener) {
        // Duplicates are ignored, so each listener is notified once per camera move. The check
        // uses equals.
        if (!mOnCameraMovedListeners.contains(listener)) {
            mOnCameraMovedListeners.add(listener);
        }
    }

    /**
     * @return the view that displays Mapbox SDK attributions
     */
    private View getAttributionView() {
        return findViewById(com.mapbox.mapboxsdk.R.id.attributionView);
    }

    private String getVersionName(Context context) {
        try {
            return SDK_VERSION_NAME_PREFIX +
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException("SDK Version name not found", exception);
        }
    }

    private void setUpAttributionsDialog(View attributionsView) {
        final String attributionsUrl = getResources().getString(R.string.attributions_url);
        mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_mapquest_attributions)
                .setPositiveButton(R.string.dialog_attributions_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent mapBoxAttributionWebView = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(attributionsUrl));
                                getContext().startActivity(mapBoxAttributionWebView);
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_attributions_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // no-op
                            }
                        }
                )
                .create();

        attributionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog instance is reused on every tap. It was built once when the map
                // became ready.
                mAlertDialog.show();
            }
        });
    }

    /**
     * Because {@link #getMapAsync(OnMapReadyCallback)} is async, some actions have to wait until
     * the map is set up. This runs the queued actions once the map is available.
     */
    private void runPendingActionsWhenMapIsAvailable() {
        // Actions run in the order they were queued, then the list is cleared so each runs once.
        // It is a plain ArrayList, so a queued action must not add to it while this loop runs.
        for(Runnable runnable : mRunUsWhenMapAvailable)  {
            runnable.run();
        }
        mRunUsWhenMapAvailable.clear();
    }

    /**
     * Updates the map style based on the visible region.
     */
    private void invalidateStyle() {
        // Make sure our map is ready before invalidating...
        if (mMapboxMap == null) {
            mRunUsWhenMapAvailable.add(mUpdateStyleBasedOnRegionRunnable);
        }
        else {
            mUpdateStyleBasedOnRegionRunnable.run();
        }
    }

    /**
     * Logs an API transaction for the given camera position.
     *
     * @param cameraPosition user's currently selected position.
     */
    private void logApiTransaction(@NonNull CameraPosition cameraPosition) {
        ParamUtil.validateParamNotNull(cameraPosition);
        if (mTransactionLogger != null) {
            mTransactionLogger.logApiTransaction(cameraPosition.zoom, cameraPosition.target);
        }
    }

    /**
     * This only runs through invalidateStyle once mMapboxMap is non-null. The North America style
     * is chosen when the visible region is inside the polygon list, and the world style otherwise.
     * A style is applied only when it differs from the current one and is not blank. Repeated
     * events therefore don't reload the same style, and a blank URL keeps the current style.
     */
    Runnable mUpdateStyleBasedOnRegionRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDoSwitchStylesBasedOnRegion) {
                if (StyleBoundsPolygonList.inside(mMapboxMap.getProjection().getVisibleRegion())) {
                    if (mMapboxMap.getStyleUrl() == null ||
                            !mMapboxMap.getStyleUrl().equals(mMapStyles.getNorthAmericaStyleUrl())) {
                        if (StringUtils.isNotBlank(mMapStyles.getNorthAmericaStyleUrl())) {
                            internalSetStyleURL(mMapStyles.getNorthAmericaStyleUrl());
                        }
                    }
                } else {
                    if (mMapboxMap.getStyleUrl() == null ||
                            !mMapboxMap.getStyleUrl().equals(mMapStyles.getWorldStyleUrl())) {
                        if (StringUtils.isNotBlank(mMapStyles.getWorldStyleUrl())) {
                            internalSetStyleURL(mMapStyles.getWorldStyleUrl());
                        }
                    }
                }
            }
        }
    };

    public interface SurfaceTextureUpdatedListener {
        void onSurfaceTextureUpdated();
    }

    public interface OnSizeChangedListener {
        /**
         * Called when the view size has changed.
         *
         * @param w    New width.
         * @param h    New height.
         * @param oldw Old width.
         * @param oldh Old height.
         */
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Event handler for when map is scrolled.
     */
    private class SwitchStyleOnMapChangedListener implements com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener {

        @Override
      public void onMapChanged(int changed) {
        // Only change code 3 re-evaluates the style. All other codes are ignored.
        switch (changed){
            case 3:
                invalidateStyle();
                break;
            default:
                 //noop
        }
      }
    }

    /**
     * Event handler that logs the initial render of the map once, then removes itself.
     */
    private class FullyRenderedOnMapChangedListener implements com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener {

        @Override
      public void onMapChanged(int changed) {
        switch (changed){
            // This logs the first time code 6 arrives. The listener removes itself only when a
            // logger exists, so without one it stays registered.
            case 6:
                if (mTransactionLogger != null) {
                    mTransactionLogger.logInitializationRender(mMapboxMap.getCameraPosition().zoom, mMapboxMap.getCameraPosition().target);
                    removeOnMapChangedListener(this);
                }
                break;
            default:
                // noop
        }
      }
    }

    /**
     * Event handler responsible for detecting when {@code MapboxMap#getCameraPosition()} zoom has
     * changed.
     */
    private class CameraZoomOnCameraChangeListener implements MapboxMap.OnCameraMoveListener {

        private int mZoom;

        public CameraZoomOnCameraChangeListener() {
            mZoom = (int) Math.round(mMapboxMap.getCameraPosition().zoom);
        }

        @Override
        public void onCameraMove() {
            // Math.round returns a long, which is cast to int. A move from 11.4 to 11.6 crosses
            // from 11 to 12, so it logs and re-evaluates the style. A move from 11.6 to 12.4 stays
            // at 12 and does nothing.
            int zoom = (int) Math.round(mMapboxMap.getCameraPosition().zoom);
            if (zoom != mZoom) {
                mZoom = zoom;
                logApiTransaction(mMapboxMap.getCameraPosition());
                invalidateStyle();
            }
        }
    }

    private class MqSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture _surface, int w, int h) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture _surface, int w, int h) {
            // Noop
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture _surface) {
            // Returning false leaves releasing the SurfaceTexture to the caller rather than the
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture _surface) {
            if(mSurfaceTextureUpdatedListener != null)  {
                mSurfaceTextureUpdatedListener.onSurfaceTextureUpdated();
            }
        }
    }
}
