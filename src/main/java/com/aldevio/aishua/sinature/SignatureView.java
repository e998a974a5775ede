/*
 * Drawing pad that records finger strokes in a single Path and uses the static status to report
 * whether anything has been drawn. onTouchEvent extends the path and marks it signed, and clear
 * resets both. getSignature renders the whole view, background included, to PNG bytes for
 * SignatureActivity.
 */
package com.aldevio.aishua.sinature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 持卡人签名板
 */
public class SignatureView extends View {

    /** 签名状态：0 未签名，1 已签名 */
    public static int status = 0;

    private final Paint paint = new Paint();
    private final Path path = new Path();

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down starts a new subpath, so separate strokes are not joined. Only a move
        // sets status, so a tap without movement does not count as a signature.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
            status = 1;
        } else {
            // Up and other actions are consumed without redrawing. Returning true on touch-down is
            // what keeps the rest of the gesture coming to this view.
            return true;
        }
        invalidate();
        return true;
    }

    /** 清除签名 */
    public final void clear() {
        path.reset();
        status = 0;
        invalidate();
    }

    /** 签名图片（PNG） */
    public final byte[] getSignature() {
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
        // which the view reports before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw paints the white background first and then onDraw's path, so the PNG is black
        // strokes on an opaque white background.
        draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
