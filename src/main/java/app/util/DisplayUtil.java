/*
 * Static helpers for screen width and height in pixels, px/dp conversion and number formatting;
 * both conversions read the density from the context's display metrics.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.text.NumberFormat;
import java.util.Locale;

public class DisplayUtil {

    public static int getScreenWidth(final Context context) {
        
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        final Display display = windowManager.getDefaultDisplay();
        final Point point = new Point();
        // getSize reports the usable display area for the current rotation, which can be smaller
        // than the physical screen.
        display.getSize(point);
        
        return point.x;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 101 px at density 2 gives 50.5
        // + 0.5, which becomes 51 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding: 10 dp at density 2.625 gives 26.25 + 0.5, which becomes 26 px.
        return (int) (dpValue * scale + 0.5);
    }

    public static String formatNumber(String value) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);

        // The US locale keeps a dot as the decimal separator, with at most two fraction digits and
        // no grouping, so "1234.567" gives "1234.57"; text that is not a number throws
        // NumberFormatException.
        return format.format(Double.parseDouble(value));
    }


    public static int getScreenHeight(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        final Display display = windowManager.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);

        return point.y;
    }
}
