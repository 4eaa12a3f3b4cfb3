/*
 * Draws the prize wheel: a white disc overlaid with awardCount pie sectors of alternating colours,
 * each holding a cash or coin icon and its award's maximum amount. awards, awardCount and
 * sectorAngle are public fields set from outside, and nothing is drawn while awardCount is not
 * positive. Drawing treats the view as a square whose side is the measured width.
 */
package app.ui.reward.turntable;

import app.util.DisplayUtil;
import app.util.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.calnorex.R;
import com.calnorex.bean.TurntableConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TurntableWheelView extends View {

    public List<TurntableConfig.Config> awards;
    public int awardCount, sectorAngle, width, textY, inset, height, iconSize, iconOffset;

    public Bitmap cashBitmap, coinBitmap;
    public Paint backgroundPaint, evenPaint, oddPaint, textPaint;

    public TurntableWheelView(Context context) {
        super(context);
        // Both streams are closed by try-with-resources; an IOException is only logged, and a
        // stream that cannot be decoded leaves its bitmap null.
        try (InputStream coin = context.getResources().openRawResource(R.drawable.ic_turan_coin);
             InputStream cash = context.getResources().openRawResource(R.drawable.ic_turan_cash)) {
            coinBitmap = BitmapFactory.decodeStream(coin);
            cashBitmap = BitmapFactory.decodeStream(cash);
        } catch (IOException e) {
            Logger.logError(e);
        }
        inset = DisplayUtil.dpToPx(getContext(), 0);
        textY = DisplayUtil.dpToPx(getContext(), 35);
        iconSize = DisplayUtil.dpToPx(getContext(), 50);
        iconOffset = DisplayUtil.dpToPx(getContext(), 25);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#FFFFFFFF"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        evenPaint = new Paint();
        evenPaint.setColor(Color.parseColor("#ffcd6c"));
        evenPaint.setStyle(Paint.Style.FILL);

        oddPaint = new Paint();
        oddPaint.setColor(Color.parseColor("#fffab9"));
        oddPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#940303"));
        textPaint.setStrokeWidth(1.5f);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        textPaint.setTypeface(typeface);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Converts 20 sp to pixels, adding 0.5 before the int cast to round: scaledDensity 3 gives
        // 60.5, which becomes 60.
        textPaint.setTextSize((int) (20 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (awardCount <= 0) return;

        RectF rectF = new RectF(inset + 0, inset + 0, width - inset, height - inset);
        // Icon box centred horizontally, iconSize wide and iconOffset tall, ending a quarter of
        // the height down: with width and height 800, iconSize 150 and iconOffset 75 it spans 325
        // to 475 across and 125 to 200 down.
        Rect iconRect = new Rect((width - iconSize) / 2, height / 4 - iconOffset, (width + iconSize) / 2, height / 4);

        canvas.drawCircle(width / 2, height / 2, width / 2, backgroundPaint);

        for (int i = 0; i < awardCount; i++) {
            Paint paint = i % 2 == 0 ? evenPaint : oddPaint;
            // Canvas angles start at 3 o'clock and run clockwise, so 270 puts sector 0 at 12
            // o'clock and sector i begins sectorAngle * i further round.
            canvas.drawArc(rectF, 270 + sectorAngle * i, sectorAngle, true, paint);

            canvas.save();
            // Turns the canvas so the middle of sector i points up, placing the icon and text
            // drawn near the top in the centre of that sector. With sectorAngle 60 and i 1 the
            // turn is 90 degrees, matching the arc from 330 to 390 whose middle is 3 o'clock.
            canvas.rotate(sectorAngle * i + sectorAngle / 2, width / 2, height / 2);

            Rect bounds = null;
            // A null source rect draws the whole bitmap scaled into iconRect; award type 1 uses
            // the cash icon and any other type the coin icon.
            Bitmap bitmap = awards.get(i).getAwardType() == 1 ? cashBitmap : coinBitmap;
            canvas.drawBitmap(bitmap, bounds, iconRect, null);

            // Centres the amount horizontally by its measured width, with its baseline textY below
            // the top of the rotated canvas.
            canvas.drawText(String.valueOf(awards.get(i).getAwardMax()), (width - textPaint.measureText(String.valueOf(awards.get(i).getAwardMax()))) / 2, textY, textPaint);

            // Undoes this sector's rotation so the next sector starts from the unrotated canvas.
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height copies the width so onDraw lays out a square; the view's measured size itself
        // comes from super.onMeasure.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = width;
    }
}
