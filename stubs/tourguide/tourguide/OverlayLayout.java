/*
 * Part of the small working replacement for TourGuide: the view that TourGuide.playOn adds over
 * the activity's content. It paints the overlay colour everywhere but in a circle around the
 * target, lets touches that start in that circle through to the views beneath (the target), and
 * places the tooltip and the pointer around the circle by their gravity.
 */
package tourguide.tourguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

final class OverlayLayout extends FrameLayout {

    private final View target;
    private final Overlay overlay;
    private final ToolTip toolTip;
    private final Pointer pointer;
    private View pointerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float holeX;
    private float holeY;
    private float holeRadius;

    OverlayLayout(Context context, View target, Overlay overlay, ToolTip toolTip, Pointer pointer, boolean pulse) {
        super(context);
        this.target = target;
        this.overlay = overlay;
        this.toolTip = toolTip;
        this.pointer = pointer;
        setWillNotDraw(false);
        paint.setColor(overlay.mBackgroundColor);
        setClickable(overlay.disableClick);
        if (overlay.onClickListener != null) {
            setOnClickListener(overlay.onClickListener);
        }
        if (toolTip != null && toolTip.customView != null) {
            if (toolTip.shadow) {
                toolTip.customView.setElevation(dp(6));
            }
            addView(toolTip.customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (pointer != null) {
            pointerView = new PointerView(context, pointer.color);
            addView(pointerView, new LayoutParams((int) dp(28), (int) dp(28)));
            if (pulse) {
                Animation tap = new ScaleAnimation(1f, 0.7f, 1f, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                tap.setDuration(600);
                tap.setRepeatCount(Animation.INFINITE);
                tap.setRepeatMode(Animation.REVERSE);
                pointerView.startAnimation(tap);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] targetPosition = new int[2];
        int[] ownPosition = new int[2];
        target.getLocationInWindow(targetPosition);
        getLocationInWindow(ownPosition);
        holeX = targetPosition[0] - ownPosition[0] + target.getWidth() / 2f;
        holeY = targetPosition[1] - ownPosition[1] + target.getHeight() / 2f;
        holeRadius = overlay.holeRadius > 0
                ? overlay.holeRadius
                : Math.max(target.getWidth(), target.getHeight()) / 2f;

        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, right - left, bottom - top, Path.Direction.CW);
        path.addCircle(holeX, holeY, holeRadius, Path.Direction.CW);

        Rect hole = new Rect(Math.round(holeX - holeRadius), Math.round(holeY - holeRadius),
                Math.round(holeX + holeRadius), Math.round(holeY + holeRadius));
        if (toolTip != null && toolTip.customView != null) {
            place(toolTip.customView, toolTip.gravity, hole);
        }
        if (pointerView != null) {
            place(pointerView, pointer.gravity, hole);
        }
    }

    /** Puts the child beside the hole on the gravity's sides (centred on the others), kept on screen. */
    private void place(View child, int gravity, Rect hole) {
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int x;
        int y;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = hole.left - width;
                break;
            case Gravity.RIGHT:
                x = hole.right;
                break;
            default:
                x = hole.centerX() - width / 2;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = hole.top - height;
                break;
            case Gravity.BOTTOM:
                y = hole.bottom;
                break;
            default:
                y = hole.centerY() - height / 2;
        }
        x = Math.max(0, Math.min(x, getWidth() - width));
        y = Math.max(0, Math.min(y, getHeight() - height));
        child.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Not handling a touch that starts in the hole passes the whole gesture to the views below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && Math.hypot(event.getX() - holeX, event.getY() - holeY) <= holeRadius) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /** A dot in the pointer's colour inside a fainter ring. */
    private static final class PointerView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;

        PointerView(Context context, int color) {
            super(context);
            this.color = color;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = getWidth() / 2f;
            paint.setColor(color);
            paint.setAlpha(90);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setAlpha(230);
            canvas.drawCircle(radius, radius, radius / 2, paint);
        }
    }
}
