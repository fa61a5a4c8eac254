/*
 * Lets test code outside this package reach AppHost's device setup, outside-request list, waiting
 * and idling through static methods that each forward one call and return its result unchanged.
 */
package com.belrorix.agent.jones.stacy;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * AppHost for the library tests in other packages.
 */
public final class AppHostAccess {

    private AppHostAccess() {
    }

    public static void prepareDevice() {
        AppHost.prepareDevice();
    }

    /**
     * Same call as prepareDevice, but hands back the returned Context.
     */
    public static android.content.Context prepareDeviceContext() {
        return AppHost.prepareDevice();
    }

    public static List<String> outsideRequests() {
        return AppHost.OUTSIDE_REQUESTS;
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        AppHost.waitFor(condition, timeoutMs);
    }

    public static void idle(long ms) {
        AppHost.idle(ms);
    }
}
