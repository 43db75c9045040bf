/*
 * Creates one group traverser and a root traverser that hands child traversal to that same group
 * instance, and exposes both as ViewTraverser.
 */
package sessionstate;

public class TraverserSet {
    public final GroupTraverser groupTraverser;
    public final RootViewTraverser rootTraverser;

    public TraverserSet() {
        groupTraverser = new GroupTraverser();
        rootTraverser = new RootViewTraverser(groupTraverser);
    }

    public ViewTraverser getRootTraverser() {
        return rootTraverser;
    }

    public ViewTraverser getGroupTraverser() {
        return groupTraverser;
    }
}
