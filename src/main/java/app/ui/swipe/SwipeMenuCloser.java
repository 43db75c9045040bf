package app.ui.swipe;

public class SwipeMenuCloser {
    public final SwipeMenuView layout;

    /**
     * Only the view is kept; state and direction are ignored.
     */
    public SwipeMenuCloser(SwipeMenuView recyclerView, int state, int direction) {
        this.layout = recyclerView;
    }

    public void closeMenu() {
        this.layout.smoothCloseMenu();
    }
}
