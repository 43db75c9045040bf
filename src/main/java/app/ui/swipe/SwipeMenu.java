/*
 * Holds SwipeMenuItem entries in an ordered, growable list, plus a position that starts at 0. The
 * constructor ignores its layout argument. Items keep insertion order, duplicates are allowed, and
 * hasMenuItems stays false until the first add.
 */
package app.ui.swipe;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    public List<SwipeMenuItem> menuItems;
    public int position;

    public SwipeMenu(SwipeMenuLayout layout) {
        this.position = 0;
        this.menuItems = new ArrayList(2);
    }

    public void addMenuItem(SwipeMenuItem item) {
        this.menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return this.menuItems;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean hasMenuItems() {
        return !this.menuItems.isEmpty();
    }
}
