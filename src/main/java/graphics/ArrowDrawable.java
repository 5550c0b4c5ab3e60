package graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer icon: three bars at progress 0 that turn into an arrow at progress 1. flipped turns
 * the other way, so closing spins back the way opening came.
 */
public final class ArrowDrawable extends Drawable {
    public boolean flipped;
    public float progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size;

    public ArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = size * 0.375f;
        float gap = size / 4f;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate((flipped ? -180 : 180) * progress);
        canvas.drawLine(-half, 0, half, 0, paint);
        // The outer bars meet at the tip (half, 0) and open to half the width behind it.
        float startX = -half + half * progress;
        float startY = gap - (gap - half) * progress;
        float endY = gap * (1 - progress);
        canvas.drawLine(startX, -startY, half, -endY, paint);
        canvas.drawLine(startX, startY, half, endY, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
