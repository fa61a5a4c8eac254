package com.parse;

/**
 * Lets tests start Parse again: Parse.initialize takes effect once per process.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
