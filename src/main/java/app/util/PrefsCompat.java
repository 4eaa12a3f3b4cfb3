/*
 * Saves SharedPreferences edits with apply, which is looked up once by reflection when the class
 * loads.
 */
package app.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsCompat {

    public static final Method applyMethod;

    static {
        Method method = null;
        try {
            method = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            Logger.logError(e.fillInStackTrace());
        }

        applyMethod = method;
    }

    public static void applyEditor(SharedPreferences.Editor editor) {

        try {
            // 优先通过反射调用 apply，否则直接调用
            if (applyMethod != null) {
                // If the reflective call fails, the error is logged and control falls through to a
                // direct editor.apply() call.
                applyMethod.invoke(editor);

                return;
            }
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            Logger.logError(e.fillInStackTrace());
        }

        editor.apply();
    }
}
