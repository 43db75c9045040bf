/*
 * Pages a fixed list of prebuilt Views into a ViewPager: instantiateItem adds the view at that
 * position to the container and returns the same view as the page key. isViewFromObject can
 * therefore compare by identity, and destroyItem simply removes the view again.
 */
package com.hg.fitkeep.walk.fit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class WelcomeAdapter extends PagerAdapter {

    private List<View> pages;
    public WelcomeAdapter(List<View> list){
        this.pages = list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
         container.addView(pages.get(position));
        return pages.get(position);
    }
}
