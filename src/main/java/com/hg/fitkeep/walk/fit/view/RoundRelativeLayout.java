/*
 * RelativeLayout that draws through a RoundCornerMask built around this view, and whose corner
 * radius can be set. Size changes are forwarded to the mask after the normal layout handling.
 */
package com.hg.fitkeep.walk.fit.view;

import app.ui.dialog.RoundCornerMask;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout implements RoundCornerMask.SuperDrawer {


    /**
     * Created in every constructor, so it is non-null once the view exists.
     */
    private RoundCornerMask mRoundRectViewUnits;

    public RoundRelativeLayout(Context context) {
        super(context);
        init();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRoundRectViewUnits = new RoundCornerMask(this);
    }



    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called here; superDraw below is the only route to it.
        mRoundRectViewUnits.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRoundRectViewUnits.onSizeChanged(w, h, oldw, oldh);
    }

    public void setRadius(float r) {
        mRoundRectViewUnits.setRadius(r);
    }

    @Override
    public void superDraw(Canvas canvas) {
        // Callback through which the mask can have the layout and its children painted in the
        // normal way.
        super.draw(canvas);
    }
}
