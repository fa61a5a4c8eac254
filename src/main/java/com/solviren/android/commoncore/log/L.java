package com.solviren.android.commoncore.log;

import android.util.Log;

import java.util.Date;

/**
 * Logging facade. When no tag is given, the calling class is used as the tag and the calling method and line
 * number are prepended to the message. All logging can be disabled with
 * <code>L.setEnabled(false)</code>
 */
public final class L {

    /**
     * This flag is shared by all levels. When it is false, every log call returns before the stack
     * is read.
     */
    private static boolean sEnabled = true;

    private L() {
    }

    /**
     * Enable/disable logging messages to the debug console.  Logging is enabled by default.  If this is called
     * with "false" all the log statements become no-ops.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Logs the current time at verbose level, tagged with the calling class, method and line number.
     */
    public static void breadcrumb() {
        // Milliseconds since the epoch, used as the message text.
        String gdString = String.valueOf(new Date().getTime());
        // This calls LOG_V directly rather than v(), so the stack depth matches the other methods
        // and the caller of breadcrumb becomes the tag.
        LOG_V.
                log(gdString, null);
    }

    public static void v(CharSequence message) {
        LOG_V.log(message, null);
    }

    public static void d(CharSequence message) {
        LOG_D.log(message, null);
    }

    public static void i(CharSequence message) {
        LOG_I.log(message, null);
    }

    public static void w(CharSequence message) {
        LOG_W.log(message, null);
    }

    public static void e(CharSequence message) {
        LOG_E.log(message, null);
    }

    public static void wtf(CharSequence message) {
        LOG_WTF.log(message, null);
    }

    /**
     * The exception-only overloads log an empty message after the method and line prefix. Passing
     * a literal null as the only argument is ambiguous between the CharSequence and Exception
     * overloads and won't compile.
     */
    public static void v(Exception exception) {
        LOG_V.log(null, exception);
    }

    public static void d(Exception exception) {
        LOG_D.log(null, exception);
    }

    public static void i(Exception exception) {
        LOG_I.log(null, exception);
    }

    public static void w(Exception exception) {
        LOG_W.log(null, exception);
    }

    public static void e(Exception exception) {
        LOG_E.log(null, exception);
    }

    public static void wtf(Exception exception) {
        LOG_WTF.log(null, exception);
    }

    public static void v(CharSequence message, Exception exception) {
        LOG_V.log(message, exception);
    }

    public static void d(CharSequence message, Exception exception) {
        LOG_D.log(message, exception);
    }

    public static void i(CharSequence message, Exception exception) {
        LOG_I.log(message, exception);
    }

    public static void w(CharSequence message, Exception exception) {
        LOG_W.log(message, exception);
    }

    public static void e(CharSequence message, Exception exception) {
        LOG_E.log(message, exception);
    }

    public static void wtf(CharSequence message, Exception exception) {
        LOG_WTF.log(message, exception);
    }

    /**
     * The explicit-tag overloads skip the stack lookup entirely, so call depth does not matter for
     * them.
     */
    public static void v(CharSequence tag, CharSequence message) {
        v(tag, message, null);
    }

    public static void d(CharSequence tag, CharSequence message) {
        d(tag, message, null);
    }

    public static void i(CharSequence tag, CharSequence message) {
        i(tag, message, null);
    }

    public static void w(CharSequence tag, CharSequence message) {
        w(tag, message, null);
    }

    public static void e(CharSequence tag, CharSequence message) {
        e(tag, message, null);
    }

    public static void wtf(CharSequence tag, CharSequence message) {
        wtf(tag, message, null);
    }

    public static void v(CharSequence tag, CharSequence message, Exception exception) {
        LOG_V.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    public static void d(CharSequence tag, CharSequence message, Exception exception) {
        LOG_D.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    public static void i(CharSequence tag, CharSequence message, Exception exception) {
        LOG_I.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    public static void w(CharSequence tag, CharSequence message, Exception exception) {
        LOG_W.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    public static void e(CharSequence tag, CharSequence message, Exception exception) {
        LOG_E.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    public static void wtf(CharSequence tag, CharSequence message, Exception exception) {
        LOG_WTF.log(emptyIfNull(tag), emptyIfNull(message), exception);
    }

    /**
     * Get the stack trace element at the index specified.  The index value is 0-based, and the implementation of calling
     * methods might add an
     * offset relative to this method.
     *
     * @param index The stack index trace.
     * @return running stack trace
     */
    public static StackTraceElement getStackTraceElement(int index) {
        // An index past the end of the stack throws ArrayIndexOutOfBoundsException.
        return Thread.currentThread().getStackTrace()[index];
    }

    /**
     * Return the value that should be used as the log tag (the fully qualified class name)
     *
     * @param ste stack trace running
     * @return fully qualified name
     */
    public static String getTagFromStack(StackTraceElement ste) {
        return ste.getClassName();
    }

    /**
     * Return the value that should be used as the log message (the method name and line number
     * followed by the message).
     *
     * @param ste stack trace
     * @return message formated for the log.
     */
    public static String getMessageFromStack(StackTraceElement ste, CharSequence message) {
        // Example: "onCreate():42: loaded". A null message gives "onCreate():42: " rather than the
        // text "null".
        return ste.getMethodName() + "():" + ste.getLineNumber() + ": " + emptyIfNull(message);
    }

    private static String emptyIfNull(CharSequence value) {
        return value == null ? "" : value.toString();
    }

    private abstract static class LogX {

        // Stack depth of the code that called one of the public logging methods
        private static final int CALLING_STACK_INDEX = 5;

        /**
         * Each subclass only forwards to one android.util.Log level.
         */
        protected abstract void x(String tag, String msg, Exception e);

        public final void log(CharSequence message, Exception exception) {
            if (sEnabled) {
                // Index 5 counts the frames of getStackTrace itself, getStackTraceElement, this
                // log method and exactly one public L method. Adding or removing a call layer
                // between the caller and here makes the tag come from the wrong frame.
                StackTraceElement ste = getStackTraceElement(CALLING_STACK_INDEX);
                String tag = getTagFromStack(ste);
                String stackMessage = getMessageFromStack(ste, message);
                x(tag, stackMessage, exception);
            }
        }

        /**
         * Tag and message are used as given, with nulls turned into empty strings, and there is no
         * stack lookup.
         */
        public final void log(CharSequence tag, CharSequence message, Exception exception) {
            if (sEnabled) {
                x(emptyIfNull(tag), emptyIfNull(message), exception);
            }
        }
    }

    /**
     * One instance per level, so the stack-reading logic in LogX is shared and only the Log call
     * differs.
     */
    private static final LogX LOG_V = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.v(tag, msg, e);
        }
    };

    private static final LogX LOG_D = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.d(tag, msg, e);
        }
    };

    private static final LogX LOG_I = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.i(tag, msg, e);
        }
    };

    private static final LogX LOG_W = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.w(tag, msg, e);
        }
    };

    private static final LogX LOG_E = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.e(tag, msg, e);
        }
    };

    private static final LogX LOG_WTF = new LogX() {
        @Override
        public void x(String tag, String msg, Exception e) {
            Log.wtf(tag, msg, e);
        }
    };

}
