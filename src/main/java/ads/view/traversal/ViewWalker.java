/*
 * Defines how a walker visits a view's children and measures bounds, and the visitor callback it
 * invokes for each child.
 */
package ads.view.traversal;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {
    void traverse(View view, JSONObject traversalInfo, ViewVisitor visitor, boolean shouldOrderViews);

    JSONObject getViewBounds(View view);

    public interface ViewVisitor {

        void visit(View view, ViewWalker walker, JSONObject traversalInfo);

    }
}
