/*
 * Small working replacement for MPAndroidChart's BarLineChartBase: the View shared by BarChart and
 * LineChart. It holds the data, axes, legend and description, lays them out and draws them on a
 * Canvas, shows a window of the x range that can be dragged sideways, and turns a tap into a
 * selection reported to the OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private static final int GRID_COLOR = Color.rgb(160, 160, 160);

    protected T data;
    protected Highlight highlight;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The plot area in pixels, set on each draw. */
    protected final RectF content = new RectF();

    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float scaleMinX = 1f;
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");

    // Shown x window and y ranges (min, max) of both axes, set on each draw.
    private float viewXMin;
    private float viewXMax;
    private float viewLeft = Float.NaN;
    private float fullXMin;
    private float fullXMax;
    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Half the width an entry takes on the x axis (bars need room on both sides). */
    protected abstract float xPadding();

    /** Whether the y range must reach 0, as bars grow from there. */
    protected abstract boolean startsAtZero();

    /** Draws the data sets inside {@link #content}; the canvas is clipped to the plot's sides and bottom. */
    protected abstract void drawData(Canvas canvas);

    /** The entry under the pixel, or null. */
    protected abstract Highlight highlightAt(float px, float py);

    public void setData(T data) {
        this.data = data;
        highlight = null;
        viewLeft = Float.NaN;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    /** Ranges are worked out on each draw, so after the entries change only a redraw is needed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** With touch off, taps select nothing and the chart cannot be dragged. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Zooming by gesture is not offered here, so this switch has nothing to turn on. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The y axis never zooms here, so this switch has nothing to turn on. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** Zooms in so that at most a 1 / scaleX share of the x range shows (the y axis never zooms). */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinX = Math.max(1f, scaleX);
        invalidate();
    }

    /** At most this many x units show at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Selects the first given value, or nothing for null or an empty array. */
    public void highlightValues(Highlight[] highs) {
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, Entry e) {
        return highlight != null && highlight.getDataSetIndex() == dataSetIndex && highlight.getX() == e.getX();
    }

    protected float pixelX(float x) {
        return content.left + (x - viewXMin) * content.width() / (viewXMax - viewXMin);
    }

    protected float valueX(float px) {
        return viewXMin + (px - content.left) * (viewXMax - viewXMin) / content.width();
    }

    protected float pixelY(DataSet<?> set, float y) {
        return pixelY(set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange, y);
    }

    private float pixelY(float[] range, float y) {
        return content.bottom - (y - range[0]) * content.height() / (range[1] - range[0]);
    }

    protected String valueText(DataSet<?> set, Entry e, int dataSetIndex) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex);
        }
        return numberFormat.format(e.getY());
    }

    private String axisText(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return numberFormat.format(value);
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeRanges();
        float[] leftLabels = axisLeft.labelValues(leftRange[0], leftRange[1]);
        float[] rightLabels = axisRight.labelValues(rightRange[0], rightRange[1]);
        float[] xLabels = xAxis.labelValues(viewXMin, viewXMax);
        layoutContent(leftLabels, rightLabels);

        drawYAxis(canvas, axisLeft, leftRange, leftLabels, content.left);
        drawYAxis(canvas, axisRight, rightRange, rightLabels, content.right);
        drawXAxis(canvas, xLabels);

        canvas.save();
        canvas.clipRect(content.left, 0, content.right, content.bottom);
        drawData(canvas);
        canvas.restore();

        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Finds the x window to show and the y range of each axis. */
    private void computeRanges() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            float[] y = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                y[0] = Math.min(y[0], e.getY());
                y[1] = Math.max(y[1], e.getY());
            }
        }
        // An axis without data sets of its own follows the other one.
        if (left[0] > left[1]) {
            left = right;
        }
        if (right[0] > right[1]) {
            right = left;
        }
        fitYAxis(axisLeft, left[0], left[1], leftRange);
        fitYAxis(axisRight, right[0], right[1], rightRange);

        fullXMin = xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : xMin - xPadding();
        fullXMax = xMax + xPadding();
        if (fullXMax <= fullXMin) {
            fullXMax = fullXMin + 1;
        }
        float full = fullXMax - fullXMin;
        float visible = Math.min(full, Math.min(visibleXRangeMaximum, full / scaleMinX));
        if (Float.isNaN(viewLeft)) {
            viewLeft = fullXMin;
        }
        viewLeft = Math.max(fullXMin, Math.min(viewLeft, fullXMax - visible));
        viewXMin = viewLeft;
        viewXMax = viewLeft + visible;
    }

    /** Adds 10% room above and below the data, except below a zero base or a set axis minimum. */
    private void fitYAxis(YAxis axis, float min, float max, float[] out) {
        if (startsAtZero()) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        float space = (max - min) * 0.1f;
        if (space == 0) {
            space = Math.max(1f, Math.abs(max) * 0.1f);
        }
        if (axis.hasAxisMinimum()) {
            out[0] = axis.getAxisMinimum();
        } else {
            out[0] = startsAtZero() && min == 0 ? 0 : min - space;
        }
        out[1] = Math.max(max + space, out[0] + space);
    }

    private void layoutContent(float[] leftLabels, float[] rightLabels) {
        float gap = 4 * density;
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Room above the plot keeps value labels of the highest entries visible.
        float top = getPaddingTop() + textHeight + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        if (legend.isEnabled()) {
            bottom -= textHeight + gap;
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textHeight + gap;
            } else {
                top += textHeight + gap;
            }
        }
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft, leftLabels) + gap;
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight, rightLabels) + gap;
        }
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private float widestLabel(AxisBase axis, float[] values) {
        float widest = 0;
        for (float value : values) {
            widest = Math.max(widest, textPaint.measureText(axisText(axis, value)));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float[] labels, float lineX) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean leftSide = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float gap = 4 * density;
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : labels) {
            float py = pixelY(range, value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                paint.setStrokeWidth(density);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            float textX = leftSide ? content.left - gap : content.right + gap;
            canvas.drawText(axisText(axis, value), textX, py - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(axis.getAxisLineWidth() * density);
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas, float[] labels) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float gap = 4 * density;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float baseline = bottom ? content.bottom + gap - textPaint.ascent() : content.top - gap - textPaint.descent();
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : labels) {
            float px = pixelX(value);
            if (px < content.left - 1 || px > content.right + 1) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                paint.setStrokeWidth(density);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            canvas.drawText(axisText(xAxis, value), px, baseline, textPaint);
        }
        float lineY = bottom ? content.bottom : content.top;
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
        canvas.drawLine(content.left, lineY, content.right, lineY, paint);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        float gap = 4 * density;
        float baseline = getHeight() - getPaddingBottom() - gap - textPaint.descent();
        float size = (textPaint.descent() - textPaint.ascent()) * 0.7f;
        float centerY = baseline + (textPaint.ascent() + textPaint.descent()) / 2;
        float x = getPaddingLeft() + gap;
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            switch (legend.getForm()) {
                case SQUARE:
                    canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, paint);
                    break;
                case CIRCLE:
                    canvas.drawCircle(x + size / 2, centerY, size / 2, paint);
                    break;
                case LINE:
                    canvas.drawRect(x, centerY - density, x + size, centerY + density, paint);
                    break;
                default:
                    size = -gap / 2;
                    break;
            }
            x += size + gap / 2;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + 2 * gap;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText() == null) {
            return;
        }
        float gap = 4 * density;
        textPaint.setColor(description.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - gap,
                getHeight() - getPaddingBottom() - gap - textPaint.descent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean canScroll = viewXMax - viewXMin < fullXMax - fullXMin;
                if (dragEnabled && canScroll && (dragging || Math.abs(x - downX) > touchSlop)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    viewLeft -= (x - lastX) * (viewXMax - viewXMin) / content.width();
                    lastX = x;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    select(highlightAt(x, event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private void select(Highlight h) {
        highlight = h;
        invalidate();
        if (selectionListener == null) {
            return;
        }
        if (h == null) {
            selectionListener.onNothingSelected();
            return;
        }
        List<? extends Entry> entries = data.getDataSets().get(h.getDataSetIndex()).getEntries();
        for (Entry e : entries) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                selectionListener.onValueSelected(e, h);
                return;
            }
        }
    }
}
