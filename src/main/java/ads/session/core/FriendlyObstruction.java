package ads.session.core;

import app.omid.viewref.ViewRef;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.verizonmedia4.adsession.FriendlyObstructionPurpose;

/**
 * Maps a <code>View</code> to its properties on friendliness and purpose.
 */

public class FriendlyObstruction {

    public final ViewRef view;
    public final String className;
    public final FriendlyObstructionPurpose purpose;
    public final String description;

    /**
     * Constructor specifying View and its attributes
     *
     * @param view        View reference
     * @param purpose     Purpose of the View
     * @param description Free form description
     */
    public FriendlyObstruction(
            View view, FriendlyObstructionPurpose purpose, @Nullable String description) {
        // view must be non-null, because getClass is called on it next.
        this.view = new ViewRef(view);
        // This uses the runtime class of the view. getCanonicalName returns null for anonymous and
        // local classes.
        this.className = view.getClass().getCanonicalName();
        this.purpose = purpose;
        // description may be null.
        this.description = description;
    }

    /**
     * Returns current View
     *
     * @return View object
     */
    public ViewRef getView() {
        return view;
    }

    /**
     * Returns canonical class name of current View
     *
     * @return class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * Returns purpose of the current View
     *
     * @return Enum of View purpose
     */
    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    /**
     * Returns the free form description
     */
    public String getDescription() {
        return description;
    }
}
