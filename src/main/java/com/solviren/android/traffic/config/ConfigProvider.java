package com.solviren.android.traffic.config;

/**
 * Where the traffic service is and the key to use with it.
 */
public interface ConfigProvider {

    String getTrafficUrl();

    String getApiKey();
}
