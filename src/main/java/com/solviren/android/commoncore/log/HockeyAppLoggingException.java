package com.solviren.android.commoncore.log;

/**
 * Exception type used for exceptions logged to HockeyApp.
 */
public class HockeyAppLoggingException extends Exception {

    public HockeyAppLoggingException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeps e as the cause so its stack trace goes into the saved report.
     */
    public HockeyAppLoggingException(String s, Exception e) {
        super(s, e);
    }
}
