package app.ui.swipe;

/**
 * Where a menu scroll starts, how long it runs, and whether it should happen at once.
 */
public class ScrollParams {
    public int start;
    public int duration;
    public boolean instant;
}
