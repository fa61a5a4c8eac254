package com.solviren.mapping.styles;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solviren.android.commoncore.util.ParamUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Data object wrapper that represents a Style Url for a given Region,
 * either in the form of a world generic Style or NA specific Style.
 */
public class MapStylePair implements Serializable {

    @NonNull
    private final String mWorldUrl;

    @Nullable
    private String mNorthAmericaUrl;

    /**
     * @param worldUrl        {@link MapStylePair#getWorldStyleUrl()}
     * @param northAmericaUrl {@link MapStylePair#getNorthAmericaStyleUrl()}
     */
    public MapStylePair(@NonNull String worldUrl,
                        @NonNull String northAmericaUrl) {
        // Both urls are checked for blank text before either field is set.
        ParamUtil.validateParamsNotBlank(worldUrl, northAmericaUrl);
        mWorldUrl = worldUrl;
        mNorthAmericaUrl = northAmericaUrl;
    }

    /**
     * @return a non-null, non-empty url to the world generic Style for this MapType
     */
    @NonNull
    public String getWorldStyleUrl() {
        return mWorldUrl;
    }

    /**
     * @return a non-null, non-empty url to the NA-specific Style for this MapType,
     * falling back to the world generic Style url if none is set
     */
    @NonNull
    public String getNorthAmericaStyleUrl() {
        // isNotBlank treats null, empty and whitespace-only text alike, so any of them falls back
        // to the world url.
        if (StringUtils.isNotBlank(mNorthAmericaUrl)) {
            return mNorthAmericaUrl;
        }
        return mWorldUrl;
    }

}
