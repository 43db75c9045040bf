/*
 * Clips a host view's drawing to a rounded rectangle. The view is drawn into an offscreen layer,
 * which is then masked with a bitmap holding an opaque round rect. The host must be a View that
 * implements SuperDrawer, and draw calls superDraw for the view's normal drawing. The mask bitmap
 * matches the view's size and is rebuilt by onSizeChanged and setRadius; without a mask, draw
 * simply calls superDraw.
 */
package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;

public class RoundCornerMask {
    public float radius;
    public Paint maskPaint;
    public Bitmap maskBitmap;
    /**
     * DST_IN keeps the layer's pixels only where the mask is opaque, so the corners outside the
     * round rect become transparent.
     */
    public Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Paint layerPaint = new Paint();
    public SuperDrawer host;

    public RoundCornerMask(SuperDrawer host) {
        // Checked here because getView casts host to View.
        if (!View.class.isInstance(host)) {
            throw new RuntimeException("Not a View");
        }
        this.host = host;
        // Clears the will-not-draw flag so the view's draw pass runs even when it has no
        // background.
        this.getView().setWillNotDraw(false);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(0xFFFFFFFF);
        float density = getView().getResources().getDisplayMetrics().density;
        // The default radius is 13 dp in pixels; at density 2.0 that is 26 px.
        radius = 13 * density;
    }

    public final View getView() {
        return (View) host;
    }

    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            View view = getView();
            // An offscreen layer confines DST_IN to this view's pixels, so the content the parent
            // drew underneath is left untouched.
            int count = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), layerPaint,
                    Canvas.ALL_SAVE_FLAG);
            host.superDraw(canvas);
            maskPaint.setXfermode(maskXfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            // Resetting the mode matters because rebuildMask draws its round rect with this same
            // paint and needs normal drawing.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(count);
        } else {
            host.superDraw(canvas);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        rebuildMask();
    }

    public void setRadius(float radius) {
        // Exact float comparison; setting the same value skips the rebuild and the invalidate.
        if (this.radius == radius) return;
        this.radius = radius;
        rebuildMask();
        getView().invalidate();
    }

    public final void rebuildMask() {
        View view = getView();
        // Zero size returns early and leaves any existing mask as it is; a non-positive radius
        // drops the mask so the view draws with square corners.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;

        if(radius <= 0) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            maskBitmap = null;
            return;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // An allocation failure is printed and leaves maskBitmap null, so draw falls back to
        // unmasked drawing.
        try {
            maskBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (maskBitmap == null) return;
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), radius, radius, maskPaint);
    }

    public interface SuperDrawer {
        void superDraw(Canvas canvas);
    }

}
