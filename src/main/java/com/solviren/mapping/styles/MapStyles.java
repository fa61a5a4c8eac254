package com.solviren.mapping.styles;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solviren.android.commoncore.util.ParamUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object wrapper that stores a reference to all the current {@link MapStylePair} references,
 * where each {@link MapStylePair} is tied to a {@link MapStyles.Type}
 * to provide a mapping between {@link MapStyles.Type}--> {@link MapStylePair} ids
 */
public class MapStyles implements Serializable {

    /**
     * Marker {@link Type} for the Street Style.
     */
    public final static Type TYPE_STREET = new Type("m");

    /**
     * Marker {@link Type} for the Satellite Style.
     */
    public final static Type TYPE_SATELLITE = new Type("s");

    /**
     * Marker {@link Type} for the Night Style.
     */
    public final static Type TYPE_NIGHT = new Type("h");

    /**
     * Default mapping of {@link MapStyles.Type}s --> {@link MapStylePair}
     */
    public static final MapStyles DEFAULT_MQ_STYLE_MAPPING = new MapStyles.Builder()
            .setNightStyleMappingPair(new MapStylePair(MapStyles.MQB2B_NIGHT_OPEN, MapStyles.MQB2B_NIGHT_TOMTOM))
            .setSatelliteStyleMappingPair(new MapStylePair(MapStyles.MQB2B_SATELLITE_OPEN, MapStyles.MQB2B_SATELLITE_TOMTOM))
            .setStreetStyleMappingPair(new MapStylePair(MapStyles.MQB2B_STREET_OPEN, MapStyles.MQB2B_STREET_TOMTOM))
            .build();

    /* Production open source Map Style URLs */
    private static final String MQ_NIGHT_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production/osm_night_prod.json";
    private static final String MQ_SATELLITE_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production/osm_satellite_prod.json";
    private static final String MQ_STREET_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production/osm_street_prod.json";

    /* Production TomTom Map Style URLs */
    private static final String MQ_NIGHT_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production/tomtom_night_prod.json";
    private static final String MQ_SATELLITE_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production/tomtom_satellite_prod.json";
    private static final String MQ_STREET_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production/tomtom_street_prod.json";

    /* B2B production open source Styles URLs */
    private static final String MQB2B_NIGHT_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/osm_night_prod.json";
    /**
     * These B2B urls back DEFAULT_MQ_STYLE_MAPPING, which is declared above them. As compile-time
     * constants they are inlined, so that earlier static initializer sees their values rather than
     * null.
     */
    private static final String MQB2B_SATELLITE_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/osm_satellite_prod.json";
    private static final String MQB2B_STREET_OPEN = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/osm_street_prod.json";

    /* B2B production TomTom Styles URLs */
    private static final String MQB2B_NIGHT_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/tomtom_night_prod.json";
    private static final String MQB2B_SATELLITE_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/tomtom_satellite_prod.json";
    private static final String MQB2B_STREET_TOMTOM = "https://content.cdn.example/shared/map_styles/map-sdk-production-b2b/tomtom_street_prod.json";

    /* Staging open source Styles URLs */
    private static final String DEBUG_MQ_NIGHT_OPEN = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/osm_night_prod.json";
    private static final String DEBUG_MQ_SATELLITE_OPEN = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/osm_satellite_prod.json";
    private static final String DEBUG_MQ_STREET_OPEN = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/osm_street_prod.json";

    /* Staging TomTom Styles URLs */
    private static final String DEBUG_MQ_NIGHT_TOMTOM = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/tomtom_night_prod.json";
    private static final String DEBUG_MQ_SATELLITE_TOMTOM = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/tomtom_satellite_prod.json";
    private static final String DEBUG_MQ_STREET_TOMTOM = "https://staging.cdn.example/shared/map_styles/map-sdk-staging/tomtom_street_prod.json";


    /**
     * Starts at TYPE_STREET whatever the builder set. With no street pair, both url getters return
     * null until another mapped type is selected.
     */
    @NonNull
    private Type mCurrentStyleMappingType = TYPE_STREET;
    /**
     * Keys are Type instances. Type does not override equals or hashCode, so lookups match by
     * identity. A new Type with an existing logging key is a separate key; a restored type
     * constant is the constant itself.
     */
    final Map<Type, MapStylePair> mTypesAndTheirPairs;

    /**
     * Keeps the given map as is, without copying. build() passes a copy of the builder's map here.
     */
    private MapStyles(Map<Type, MapStylePair> typesAndTheirPairs) {
        super();
        mTypesAndTheirPairs = typesAndTheirPairs;
    }

    /**
     * @return Mapping of worldGeneric Map Style url for the {@link MapStylePair} tied to the current {@link MapStyles.Type}.
     * Will return null if the previous {@link MapStyles.Builder} setup did not specify a {@link MapStylePair} for this {@link MapStyles.Type}
     */
    @Nullable
    public String getWorldStyleUrl() {
        // Null only when the current type has no pair. A pair itself never gives a null url.
        MapStylePair mapStylePair = mTypesAndTheirPairs.get(mCurrentStyleMappingType);
        if (mapStylePair != null) {
            return mapStylePair.getWorldStyleUrl();
        }
        return null;
    }

    /**
     * @return Mapping of North america Map Style url for the {@link MapStylePair} tied to the current {@link MapStyles.Type}.
     * Will return null if the previous {@link MapStyles.Builder} setup did not specify a {@link MapStylePair} for this {@link MapStyles.Type}
     */
    @Nullable
    public String getNorthAmericaStyleUrl() {
        MapStylePair mapStylePair = mTypesAndTheirPairs.get(mCurrentStyleMappingType);

        if (mapStylePair != null) {
            // The pair falls back to its world url on its own, so null here still means only that
            // the current type has no pair.
            return mapStylePair.getNorthAmericaStyleUrl();
        }
        return null;
    }

    /**
     * Tells the {@link MapStyles} what mapping is currently being used for the map,
     * providing the ability for the end developer to switch at runtime from a given
     * earlier setup of {@link MapStyles.Builder#setStreetStyleMappingPair(MapStylePair)},
     * {@link MapStyles.Builder#setSatelliteStyleMappingPair(MapStylePair)}, {@link MapStyles.Builder#setNightStyleMappingPair(MapStylePair)}, and/or
     * {@link MapStyles.Builder#addStyleTypePair(MapStyles.Type, MapStylePair)}.
     * Types without a mapping are ignored.
     *
     * @param styleMappingType to be activated - must not be null.
     */
    public void setCurrentStyleMappingType(Type styleMappingType) {
        ParamUtil.validateParamNotNull(styleMappingType);
        // Unmapped types are dropped silently, so the current type is only ever TYPE_STREET or a
        // type present in the map.
        if (mTypesAndTheirPairs.containsKey(styleMappingType)) {
            mCurrentStyleMappingType = styleMappingType;
        }
    }

    @NonNull
    public Type getCurrentMappingType() {
        return mCurrentStyleMappingType;
    }


    /**
     * Wrapper used to identify various mapping configuration preferences.
     */
    public static class Type implements Serializable {
        private final String mLoggingKey;

        /**
         * Create a Type with a given logging key.
         * This does not check the key for uniqueness.
         *
         * @param loggingKey to register this Type with.
         */
        public Type(String loggingKey) {
            // The key is stored as given, with no check for null or reuse by another Type.
            mLoggingKey = loggingKey;
        }

        /**
         * @return String key associated with this Type
         */
        public String getLoggingKey() {
            // Equal keys do not make two Types equal in the style map; only the same instance
            // matches.
            return mLoggingKey;
        }

        /**
         * A type constant read back from its serialized form is the constant, so it still matches
         * the constants as a map key.
         */
        private Object readResolve() {
            for (Type constant : new Type[] {TYPE_STREET, TYPE_SATELLITE, TYPE_NIGHT}) {
                if (constant.mLoggingKey.equals(mLoggingKey)) {
                    return constant;
                }
            }
            return this;
        }
    }

    /**
     * Helper class that allows developers to provide various mapings, for a given {@link MapStyles.Type}
     */
    public static class Builder {
        /**
         * LinkedHashMap keeps first insertion order. Adding a type again replaces its pair but
         * keeps its place.
         */
        private final Map<Type, MapStylePair> mTypeAndTheirPairsHolder = new LinkedHashMap<>();

        public Builder() {

        }

        public Builder(MapStyles instance) {
            // Copies only the pairs. The current type is not carried over, and the built instance
            // starts at TYPE_STREET.
            mTypeAndTheirPairsHolder.putAll(instance.mTypesAndTheirPairs);
        }

        public MapStyles build() {
            // Each instance gets its own copy, so pairs added through the builder after build()
            // leave instances already built as they were.
            return new MapStyles(new LinkedHashMap<>(mTypeAndTheirPairsHolder));
        }

        /**
         * Sets a mapping for the specified StyleMappingType {@link MapStyles#TYPE_STREET}
         *
         * @param mapStylePair to use for the specified StyleMappingType - must not be null.
         */
        public Builder setStreetStyleMappingPair(@NonNull MapStylePair mapStylePair) {
            return addStyleTypePair(MapStyles.TYPE_STREET, mapStylePair);
        }

        /**
         * Sets a mapping for the specified StyleMappingType {@link MapStyles#TYPE_SATELLITE}
         *
         * @param mapStylePair to use for the specified StyleMappingType - must not be null.
         */
        public Builder setSatelliteStyleMappingPair(@NonNull MapStylePair mapStylePair) {
            return addStyleTypePair(MapStyles.TYPE_SATELLITE, mapStylePair);
        }

        /**
         * Sets a mapping for the specified StyleMappingType {@link MapStyles#TYPE_NIGHT}
         *
         * @param mapStylePair to use for the specified StyleMappingType - must not be null.
         */
        public Builder setNightStyleMappingPair(@NonNull MapStylePair mapStylePair) {
            return addStyleTypePair(MapStyles.TYPE_NIGHT, mapStylePair);
        }


        /**
         * Sets a mapping for the specified StyleMappingType
         *
         * @param mapStylePair to use for the specified StyleMappingType - must not be null.
         */
        public Builder addStyleTypePair(@NonNull MapStyles.Type styleMappingType, @NonNull MapStylePair mapStylePair) {
            ParamUtil.validateParamsNotNull(styleMappingType, mapStylePair);
            // For a repeated Type, the last pair given wins.
            mTypeAndTheirPairsHolder.put(styleMappingType, mapStylePair);
            return this;
        }
    }

}
