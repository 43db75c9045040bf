/*
 * Fluent holder for one swipe menu button's size, title, colors, icon and background. Each setter
 * stores a value and returns this, so calls can be chained. The Context argument is not used.
 */
package app.ui.swipe;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class SwipeMenuItem {
    public int width;
    public int height;
    public String title;
    public int menuId;
    public ColorStateList titleColor;
    public Typeface typeface;
    /**
     * textSize, iconSize, typeface and background are only read through getters, so unless their
     * public fields are assigned directly they stay 0 or null.
     */
    public int textSize;
    public Drawable icon;
    public int iconSize;
    public Drawable background;

    public SwipeMenuItem(Context context) {
        this.width = -2;
        this.height = -2;
        this.menuId = 0;
    }

    public int getMenuId() {
        return this.menuId;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getHeight() {
        return this.height;
    }

    public Drawable getBackground() {
        return this.background;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getIconSize() {
        return this.iconSize;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public ColorStateList getTitleColor() {
        return this.titleColor;
    }

    public int getWidth() {
        return this.width;
    }

    public SwipeMenuItem setIcon(@ColorInt int color) {
        // The icon becomes a solid ColorDrawable of the given color rather than an image,
        // replacing any earlier icon.
        this.icon = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setTitleColor(@ColorInt int color) {
        // ColorStateList.valueOf maps every view state to this one color, so the title keeps the
        // same color when pressed or disabled.
        this.titleColor = ColorStateList.valueOf(color);
        return this;
    }

    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }
}
