package com.solviren.android.commoncore.log;

import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;

/**
 * Use this class to log exceptions that will be sent to HockeyApp. The exception is also written to the
 * log via {@link L#e(Exception)}.
 */
public abstract class HockeyAppLogger {

    private static boolean sEnabled = true;

    /**
     * Returning true lets HockeyApp send saved exceptions without asking the user first.
     */
    private static final CrashManagerListener AUTO_UPLOADING_CRASH_MANAGER_LISTENER = new CrashManagerListener() {
        @Override
        public boolean shouldAutoUploadCrashes() {
            return true;
        }
    };

    /**
     * Enable/disable exception logging to HockeyApp. Logging is enabled by default.  If this is called with
     * <code>false</code>, {@link #logException(HockeyAppLoggingException)} only writes to the log.
     *
     * @param enabled True if logging should be enabled.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Log an exception to HockeyApp.
     *
     * @param exception The exception to log.
     */
    public static void logException(HockeyAppLoggingException exception) {
        // The exception is always written to the log, even when HockeyApp reporting is disabled,
        // though L's own flag still applies. The tag and method shown come from this method, not
        // from whoever called logException.
        L.e(exception);
        if (sEnabled) {
            ExceptionHandler.saveException(exception, AUTO_UPLOADING_CRASH_MANAGER_LISTENER);
        }
    }
}
