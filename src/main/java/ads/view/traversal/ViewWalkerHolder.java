/*
 * Supplies one walker chain: root views first, then view-group children.
 */
package ads.view.traversal;

public class ViewWalkerHolder {
    public final RootViewWalker walker = new RootViewWalker(new ViewGroupWalker());

    public ViewWalker getWalker() {
        return walker;
    }
}
