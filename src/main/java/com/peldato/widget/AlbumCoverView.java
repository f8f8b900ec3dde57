/*
 * onDraw draws a disc, a rotated cover bitmap and a tone arm from three values: the cover,
 * discRotation and needleRotation. start and pause switch a self-posting Runnable that adds one
 * degree per frame and redraws, so the disc turns only between start and pause. initNeedle only
 * sets the arm angle.
 */
package com.peldato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record player of the voice news screen: a black disc carrying the round cover, turning
 * while the sound plays, and a tone arm that rests on the disc while playing and is lifted off it
 * while paused.
 */
public class AlbumCoverView extends View {

    private static final float NEEDLE_PLAY = 15f;
    private static final float NEEDLE_PAUSE = 60f;
    /**
     * Frame period in ms: one degree every 50 ms is 20 degrees a second, one full turn every 18 s.
     */
    private static final long FRAME = 50;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap cover;
    private float discRotation;
    private float needleRotation = NEEDLE_PAUSE;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            discRotation = (discRotation + 1f) % 360f;
            invalidate();
            if (running) {
                postDelayed(this, FRAME);
            }
        }
    };

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(Color.BLACK);
        needlePaint.setColor(Color.LTGRAY);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        cover = bitmap;
        invalidate();
    }

    /**
     * Puts the arm on the disc (playing) or beside it (paused) at once, without moving it.
     */
    public void initNeedle(boolean isPlaying) {
        needleRotation = isPlaying ? NEEDLE_PLAY : NEEDLE_PAUSE;
        invalidate();
    }

    /**
     * The disc starts turning from where it stopped.
     */
    public void start() {
        // Without this guard a second call would post a second Runnable and double the speed.
        if (running) {
            return;
        }
        running = true;
        postDelayed(turn, FRAME);
    }

    public void pause() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Example: a 500 by 600 view gives radius 200 and centre (250, 320); the centre sits 10%
        // of the radius low to leave room for the arm.
        float radius = Math.min(w, h) / 2f * 0.8f;
        float cx = w / 2f, cy = h / 2f + radius * 0.1f;

        canvas.drawCircle(cx, cy, radius, discPaint);
        if (cover != null) {
            // The cover is a square 4/3 of the radius wide, about two thirds of the disc's
            // diameter.
            float size = radius * 4f / 3f;
            matrix.reset();
            matrix.postScale(size / cover.getWidth(), size / cover.getHeight());
            matrix.postTranslate(cx - size / 2f, cy - size / 2f);
            // Scale, then centre, then rotate about the disc centre: rotating last makes the cover
            // spin in place.
            matrix.postRotate(discRotation, cx, cy);
            canvas.drawBitmap(cover, matrix, bitmapPaint);
        }

        float px = cx + radius * 0.2f, py = cy - radius * 1.1f;
        needlePaint.setStrokeWidth(radius * 0.06f);
        canvas.save();
        // The pivot lies 1.1 radius above the centre, just above the disc. Turning by minus the
        // angle swings the tip to the right: at 15 degrees it ends about 0.49 radius from the
        // centre, on the disc; at 60 degrees about 1.18 radius, off it.
        canvas.rotate(-needleRotation, px, py);
        canvas.drawLine(px, py, px, py + radius * 0.9f, needlePaint);
        canvas.drawCircle(px, py, radius * 0.08f, needlePaint);
        canvas.restore();
    }
}
