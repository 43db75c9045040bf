package sessionstate;

import android.view.View;

import org.json.JSONObject;

public interface ViewTraverser {

    /**
     * Implementations decide which views reach visitor; zOrder is only a request and may be
     * ignored.
     */
    void traverse(View view, JSONObject combinedResult, ViewVisitor visitor, boolean zOrder);

    /**
     * Generate state describing a single view in the root of this tree.
     * @param view A view in the root of this tree.
     * @return the state json of the view (NOT the whole tree).
     */
    JSONObject describeView(View view);

    interface ViewVisitor {
        /**
         * Called once per visited view; viewChildTraverser is what should be used to walk that
         * view's children.
         */
        void visit(View view, ViewTraverser viewChildTraverser, JSONObject combinedResult);
    }
}
