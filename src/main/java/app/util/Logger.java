/*
 * Debug-only logging under one fixed tag. Every overload ends in the three-argument logInfo or
 * logError, and these write only when DebugConfig's debugEnabled flag is set. Each message is
 * prefixed with the thread id, the given tag, and the calling class and method. The caller is
 * found by walking the current stack past Logger's own frames.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import app.core.DebugConfig;

public class Logger {

    public static void logInfo(String message) {
        logInfo(null, message, null);
    }

    public static void logInfo(Throwable error) {
        logInfo(null, null, error);
    }

    public static void logInfo(String tag, String message, Throwable error) {
        if(DebugConfig.getInstance().debugEnabled) {
            Log.i("MotivateSDK", buildMessage(tag, message), error);
        }
    }

    public static void logError() {
        logError(null, null, null);
    }

    public static void logError(String message) {
        logError(null, message, null);
    }

    public static void logError(Throwable error) {
        logError(null, null, error);
    }

    public static void logError(String tag, String message, Throwable error) {
        if(DebugConfig.getInstance().debugEnabled) {
            Log.e("MotivateSDK", buildMessage(tag, message), error);
        }
    }

    public static String buildMessage(String tag, String message) {

        // The stack is captured only after the debug check has passed, because buildMessage is
        // called only inside those checks.
        final StackTraceElement[] stes = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        // Logger's own frames (buildMessage and the logging overloads) are skipped, so the first
        // other frame is the caller, whichever overload it called.
        int caller_idx = 0;
        while (caller_idx < stes.length) {
            if (stes[caller_idx].getClassName().equals(Logger.class.getName())) {
                ++caller_idx;

                continue;
            }

            String name = stes[caller_idx].getClassName();
            // Keeps the simple name and, for nested or anonymous classes, only the part after the
            // last '$': "a.b.Outer$Inner" gives "Inner".
            name = name.substring(name.lastIndexOf('.') + 1);
            name = name.substring(name.lastIndexOf('$') + 1);

            // A tag that equals the caller's class name is not repeated: tag "Foo" from Foo.bar
            // gives "[Foo][.bar]".
            if(TextUtils.isEmpty(tag) || !tag.equals(name)) {
                caller = String.format("%s.%s", name, stes[caller_idx].getMethodName());
            } else {
                caller = String.format(".%s", stes[caller_idx].getMethodName());
            }
            break;
        }

        // Produces, for example, "[12][Net][Foo.load]:done"; a null tag or message becomes empty.
        return String.format("[%d][%s][%s]:%s", Thread.currentThread().getId(), tag == null ? "" : tag, caller, message==null ? "":message);
    }
}
