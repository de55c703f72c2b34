package com.ralvolix.mtwfilms.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * This is a Helper class used to create a canvas with circle drawn as a max size and second circle
 * with progress as arc on first circle. We also set progress as percentage number.
 */
public class ProgressRenderer {

    // Draw circle bitmap view
    public static void drawProgressCircle(ImageView imageView, int progress, int max) {
        // max must be non-zero, because integer division throws ArithmeticException at 0. Example:
        // progress 3, max 8 gives 3*360/8 = 135 degrees.
        int sweepAngle = progress * 360 / max;
        int widthPixel = 300;
        int heightPixel = 300;

        // Get percent value out of progress
        double val = ((double) progress / max) * 100;
        // Same example: 3/8 = 37.5 percent, rounded to 38.
        int percent = (int) Math.round(val);

        // Make bitmap for canvas base
        Bitmap base = Bitmap.createBitmap(widthPixel, heightPixel, Bitmap.Config.ARGB_8888);

        // Create paint and canvas on bitmap
        Canvas canvas = new Canvas(base);
        Paint paint = new Paint();

        // Draw big circle
        paint.setColor(Color.parseColor("#f29f00"));
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A radius of 140 with a 20px stroke spans 130 to 150 from the centre, so the ring just
        // fits the 300px bitmap.
        canvas.drawCircle(widthPixel / 2, heightPixel / 2, widthPixel / 2 - 10, paint);

        // Draw progress arc and number text on canvas
        paint.setColor(Color.parseColor("#2abf01"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        // An inset of 10 matches the circle's radius, so the arc lies on the ring. Starting at 270
        // degrees puts it at the top, sweeping clockwise.
        rectF.set(10, 10, widthPixel - 10, heightPixel - 10);
        canvas.drawArc(rectF, 270, sweepAngle, false, paint);
        paint.setStrokeWidth(5);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#2abf01"));
        paint.setTextSize(150);
        int xPos = (canvas.getWidth() / 2);
        // The baseline sits 50px (150/3) below the centre, which roughly centres the digits
        // vertically.
        float yPos = paint.getTextSize() / 3 + heightPixel / 2;
        canvas.drawText("" + percent, xPos, yPos, paint);
        imageView.setImageBitmap(base);
    }

}
