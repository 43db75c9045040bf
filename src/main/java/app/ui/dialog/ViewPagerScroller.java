/*
 * Replaces a ViewPager's private scroller by reflection, so every page scroll runs for a fixed
 * duration, 2000 ms by default, whatever duration the pager asks for.
 */
package app.ui.dialog;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    public int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void attachTo(ViewPager pager) {
        try {
            // Relies on the private field name mScroller; if it is missing or inaccessible, the
            // exception is printed and the pager keeps its own scroller.
            Field scr = ViewPager.class.getDeclaredField("mScroller");
            scr.setAccessible(true);
            scr.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDuration(int duration) {
        // Applies only to scrolls started after this call.
        this.duration = duration;
    }

    //无论调用哪个方法，都关联到有duration的方法
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
