package com.hg.fitkeep.walk.fit.view;

import app.common.AssetBitmapLoader;
import app.ui.dialog.StringPair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of asset images one at a time, each fitted into the view. With the wheel on, it
 * moves to the next image every delay ms; with cycle on it goes back to the first after the last,
 * otherwise it stops on the last. Each item's second string is the asset path of its image.
 */
public class CycleViewPager extends View {

    public interface ItemClickListener {
        void onItemClick(StringPair item, int position);
    }

    private final List<StringPair> items = new ArrayList<>();
    private final List<Bitmap> images = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    private boolean wheel = false;
    private boolean cycle = true;
    private int delay = 3000;
    private int position = 0;

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the automatic turning of images on or off; turning it on restarts the delay. */
    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        handler.removeCallbacks(nextRunnable);
        if (wheel) {
            handler.postDelayed(nextRunnable, delay);
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Keeps the items; refreshData loads their images. A null listener leaves taps unhandled. */
    public void setData(List<StringPair> list, ItemClickListener listener) {
        items.clear();
        items.addAll(list);
        if (listener != null) {
            setOnClickListener(v -> listener.onItemClick(items.get(position), position));
        }
    }

    /** Loads the images of the current items and shows the first. */
    public void refreshData() {
        images.clear();
        for (StringPair item : items) {
            images.add(AssetBitmapLoader.loadBitmap(getContext(), item.getSecond()));
        }
        position = 0;
        invalidate();
    }

    /** Stops turning and drops the images; called when the screen is destroyed. */
    public void destory() {
        wheel = false;
        handler.removeCallbacks(nextRunnable);
        images.clear();
        invalidate();
    }

    private void showNext() {
        if (position + 1 < images.size()) {
            position++;
        } else if (cycle) {
            position = 0;
        } else {
            return;
        }
        invalidate();
        handler.postDelayed(nextRunnable, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (position >= images.size() || images.get(position) == null) {
            return;
        }
        Bitmap bitmap = images.get(position);
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
    }
}
