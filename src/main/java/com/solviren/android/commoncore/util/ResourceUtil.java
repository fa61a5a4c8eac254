package com.solviren.android.commoncore.util;

import java.net.MalformedURLException;
import java.net.URL;

public class ResourceUtil {

    private ResourceUtil() {}

    /**
     * @throws IllegalArgumentException when the string is not a valid URL.
     */
    public static URL getUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid URL: " + url, e);
        }
    }
}
