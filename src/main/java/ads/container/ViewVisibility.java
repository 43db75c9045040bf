package ads.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class ViewVisibility {

    // Cache the 'portrait' and 'landscape' screen dimension values
    public static int portraitWidth = 0, portraitHeight = 0;
    public static int landscapeWidth = 0, landscapeHeight = 0;

    public static boolean isTransparent(View v) {
        if (v == null) {
            return false;
        }
        // treat the view as transparent if it has no background or a fully transparent one
        if (v.getBackground() == null || (getSdkVersion() > 18 && v.getBackground().getAlpha() == 0)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes how much of the view is visible on the screen.
     *
     * @return 0 if not visible, 100 if completely visible
     */
    public static float getPercentVisible(View view, Context context, boolean checkOverlap,
                                        boolean useVisibleArea, boolean checkHasFocus, boolean disbleIsTransparent) {
        float percent = 0.0f;

        if (view == null || context == null) {
            return percent;
        }

        // if the view is hidden, return 0%
        if (view.getVisibility() != View.VISIBLE || getViewAlpha(view) == 0.0f) {
            return percent;
        }

        if (!checkOverlap) {
            return percent;
        }

        // if activity does not have focus, then return 0%
        if (checkHasFocus && context instanceof Activity && !((Activity) context).hasWindowFocus() && !disbleIsTransparent) {
            return percent;
        }

        // use the view's own height/width when it has been laid out
        if (view.getHeight() > 0 && view.getWidth() > 0) {
            float viewArea = view.getHeight() * view.getWidth();

            Rect r = new Rect();
            boolean vis = view.getGlobalVisibleRect(r);

            //get the location (x-y coordinate) of the view in the window
            int[] location = new int[]{-1, -1};
            view.getLocationInWindow(location);
            // calculate the view rectangle
            int[] loc = new int[]{-1, -1};
            loc[0] = location[0] + view.getWidth();
            loc[1] = location[1] + view.getHeight();

            // get height and width of the user's visible screen area
            int height = getScreenHeight(context);
            int width = getScreenWidth(context);

            //if any view location cordinate is negative or beyond the screen then the view is off screen
            if (loc[0] < 0 || loc[1] < 0 || location[0] > width || location[1] > height ) {
                return percent;
            }
            if (r.top == 0 && location[1] > height/2) { //view is at top but has scrolled out of screen
                return percent;
            }

            if (vis) {
                //calculate the visible area
                float globalVis = r.height() * r.width();
                    if (globalVis > 0) {
                        if (useVisibleArea) {
                            try {
                                float lessGlobalVis = getVisibleArea(view, r, globalVis,false);
                                if (lessGlobalVis > 0 && lessGlobalVis <= globalVis) {
                                    globalVis = globalVis - lessGlobalVis;
                                }
                            } catch (Exception e) {
                            }

                        }
                        percent = (globalVis / viewArea) * 100;

                        if (percent < 0) {
                            percent = 0.0f;
                        }
                        if (percent > 100) {
                            percent = 100.0f;
                        }
                        return percent;
                    }
            }
        }
        //else use means to calculate the view dimensions, only if view is set as wrap_content
        else if (view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            //get the location (x-y coordinate) of the view in the window
            int[] point = new int[] { -1, -1};
            view.getLocationInWindow(point);
            int[] corrPoint = new int[] { -1, -1};
            corrPoint[0] = point[0] + view.getWidth();
            corrPoint[1] = point[1] + 1;

            //create a rectangle from the two points above, this will be used with the visibility area detection below
            Rect r = new Rect(point[0],point[1],corrPoint[0],corrPoint[1]);

            // get height and width of the user's visible screen area
            int height = getScreenHeight(context);
            int width = getScreenWidth(context);

            if (corrPoint[0] < 0 || corrPoint[1] < 0 || point[0] > width || point[1] > height ) {
                //if any view coordinate is negative or beyond the screen then the view is off screen
                return percent;
            }
            if (r.top == 0 && point[1] > height/2) {
                //view is at the top but has scrolled off-screen
                return percent;
            }
            float viewArea = r.height() * r.width();
            float visibleArea = viewArea;
            if (useVisibleArea && viewArea > 0) {
                try {
                    float lessGlobalVis = getVisibleArea(view, r, viewArea, true);
                    if (lessGlobalVis > 0 && lessGlobalVis <= viewArea) {
                        visibleArea = viewArea - lessGlobalVis;
                    }
                } catch (Exception e) {
                }
            }
            percent = (visibleArea / viewArea) * 100;

            if (percent < 0) {
                percent = 0.0f;
            }
            if (percent > 100) {
                percent = 100.0f;
            }
            return percent;
        }
        return percent;
    }

    public static float getVisibleArea(View currView, Rect initRect, float maxViewArea, boolean isWrapContent) {
        //Append any parent intersects to this collection
    	LinkedList<Rect> intersectsQueue = new LinkedList<Rect>();
    	//Append any class intersects to this collection
    	LinkedList<Rect> exclusionsQueue = new LinkedList<Rect>();
        //Place holder collection for visible area
        LinkedList<Rect> visibleAreaQueue = new LinkedList<Rect>();
    	ArrayList<Rect> tmpqueue = new ArrayList<Rect>();
    	LinkedList<View> parentViewHandler = new LinkedList<View>();
        LinkedList<View> excludeViewHandler = new LinkedList<View>();

        ViewGroup parent = (ViewGroup) currView.getParent();
    	visibleAreaQueue.add(initRect);
        View rootView = currView.getRootView();
        View mediationView = null;
        try {
        	if (isWrapContent)
        		mediationView = ((Activity) currView.getContext()).findViewById(android.R.id.content);
        } catch (Exception e) {}

        //Get a list of all the parents view that has to checked and try to intersect
        //Do not check the rendered view or its parent in the loop
        while (parent != null && parent.getParent() != rootView) {

            //If atleast one of the parents is in-visible then consider the whole view in-visible
            if (parent.getVisibility() != View.VISIBLE || getViewAlpha(parent) == 0.0f) {
            	return maxViewArea;
            }

            //if wrap content, exit if a parent other than the content view has a zero height or width
            if (mediationView != null && isWrapContent && parent != mediationView) {
                if (parent.getLayoutParams().height == 0 || parent.getLayoutParams().width == 0) {
                    return maxViewArea;
                }
            }

            parentViewHandler.addFirst(parent);
            parent = (ViewGroup) parent.getParent();
        }

        if (parent == null) { //feature not supported
            return maxViewArea;
        }

        boolean isIntersect = false;
    	//Collect all views above the current view, which has to be checked for intersection
    	for(View currParentViewHandler : parentViewHandler) {
            ViewGroup contentView = (ViewGroup) currParentViewHandler.getParent();
            if (contentView == null) { //feature not supported
                return maxViewArea;
            }

	        //Do not check for sibling views inside view pagers
	        if("viewpager".equalsIgnoreCase(contentView.getClass().getSimpleName())) {
	            continue;
	        }

            int currViewId = contentView.indexOfChild(currParentViewHandler);

            //Only check for views above the current views
            if(currViewId < contentView.getChildCount() - 1) {

                for(int i = currViewId + 1; i < contentView.getChildCount(); i++) {

                    View view = contentView.getChildAt(i);

                    if (isTransparent(view)) { // check any children which might be visible
                        //add visible children, but not their parents since they might be empty areas of the parent that do
                        //not cover the current view.
                        ArrayList<View> list = getVisibleChildViews(view);
                        if (list != null) {
                            excludeViewHandler.addAll(0, list);
                        }

                    } else {
                        if(view.getVisibility() == View.VISIBLE && getViewAlpha(view) != 0.0f) {
                            excludeViewHandler.addFirst(view);
                        }
                    }

                }
            }
    	}

    	float totArea = 0.0f;

        Iterator iterator = excludeViewHandler.iterator();
    	While : while(iterator.hasNext() ) { //Loop through the collected views
            View currView2 = (View) iterator.next();

	    	if(totArea >= maxViewArea) {
    			break While;
	    	}

	    	// views tagged as close buttons are not counted as covering the view
	    	try {
		    	if (currView2 != null && currView2.getTag() != null && ((String)currView2.getTag()).contains("BTN_CLOSE")) {
                    continue While;
		    	}
	    	} catch (Exception e) {
	    	}

            Rect getRect = new Rect();
            if(!currView2.getGlobalVisibleRect(getRect)) {
                continue;
            }

            //if wrap content mode then reduce the initial rectangle by 1 pixel from top. This
            //prevents bottom views from overlapping the above content view.
            if (isWrapContent) {
	            getRect.top = getRect.top + 1;
            }

            Rect intersectRect = new Rect(getRect);
            if(!intersectRect.intersect(initRect)) {
            	continue While;
            }

            intersectsQueue.add(intersectRect);
            totArea = (intersectRect.width() * intersectRect.height());

            if(totArea >= maxViewArea) {
                isIntersect = true;
                break While;
            }
        }

        if(isIntersect) {
        	return maxViewArea;
        }
        else if(!intersectsQueue.isEmpty()) {
        	if(intersectsQueue.size() == 1) {
        		return totArea;
        	}

        	else {
            	for(Rect currIntersectRect : intersectsQueue) {

                	tmpqueue.clear();
                	tmpqueue.addAll(visibleAreaQueue);

                	for(int iCount = 0; iCount < tmpqueue.size(); iCount++) {
                		Rect finalRect = tmpqueue.get(iCount);
                		if(currIntersectRect.intersect(finalRect)) {
                			visibleAreaQueue.remove(tmpqueue.get(iCount));
                			for(int j = 1; j < 9; j++) {
                                Rect seg = getSubRect(finalRect, currIntersectRect, j);
                                if (seg.height() > 0 && seg.width() > 0) {
                                    visibleAreaQueue.add(seg);
                                }
                			}
                		}
            		}
            	}
        		if(!visibleAreaQueue.isEmpty()) {
        			// sum of the remaining visible segments
        			float visibleArea = 0.0f;
        			for(Rect currVisibleAreaQueue : visibleAreaQueue) {
        				visibleArea += (currVisibleAreaQueue.width() * currVisibleAreaQueue.height());
        			}

        			if (visibleArea < maxViewArea) {
        				return (maxViewArea - visibleArea);
        			}
        		}
            }
        }

        return totArea;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static ArrayList<View> getVisibleChildViews(View currView) {

        ArrayList<View> retVal = null;

        if (currView instanceof ViewGroup == false) {
            return null;
        }

        if (currView.getVisibility() != View.VISIBLE || getViewAlpha(currView) == 0.0f) {
        	return null;
        }

        LinkedList<ViewGroup> children = new LinkedList<ViewGroup>();
        ArrayList<View> result = new ArrayList<View>();
        children.add((ViewGroup)currView);

        ListIterator listIter = children.listIterator();
        while (listIter.hasNext()) {
            //process current parent
            ViewGroup parent = (ViewGroup)(listIter.next());
            listIter.remove();

            //add parents' visible children
            int count = parent.getChildCount();
            for (int a = 0; a < count; a++) {
                View child = parent.getChildAt(a);
                if (child.getVisibility() == View.VISIBLE && getViewAlpha(child) != 0.0f) {
                    if (child instanceof ViewGroup) {
                        if (isTransparent(child)) { //descend into transparent groups instead of adding them
                            listIter.add((ViewGroup) child);
                            listIter.previous();
                        } else {
                            result.add(child);
                        }
                    } else {
                        if (!isTransparent(child)) { //only add the view if it is visible itself
                            result.add(child);
                        }
                    }
                }
            }
        }

        if (!result.isEmpty()) {
            retVal = result;
        }
        return retVal;
    }

    public static Rect getSubRect(Rect parent, Rect initChild, int regionCode) {
        Rect segRect = new Rect();

        //1 - 8
        switch(regionCode) {
            case 1: //top - left
                segRect.set(parent.left, parent.top, initChild.left, initChild.top); //left, top, right, bottom
                break;
            case 2: //top - middle
                segRect.set(initChild.left, parent.top, initChild.right, initChild.top);
                break;
            case 3: //top - right
                segRect.set(initChild.right, parent.top, parent.right, initChild.top);
                break;
            case 4: //middle - right
                segRect.set(initChild.right, initChild.top, parent.right, initChild.bottom);
                break;
            case 5: //bottom - right
                segRect.set(initChild.right, initChild.bottom, parent.right, parent.bottom);
                break;
            case 6: //bottom - middle
                segRect.set(initChild.left, initChild.bottom, initChild.right, parent.bottom);
                break;
            case 7://bottom - left
                segRect.set(parent.left, initChild.bottom, initChild.left, parent.bottom);
                break;
            case 8: //middle - left
                segRect.set(parent.left, initChild.top, initChild.left, initChild.bottom);
                break;
        }
        return segRect;
    }

    public static float getViewAlpha(View view) {
        if(view == null) {
            return 0.0f;
        }
        if(getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            return 1.0f;
        }
        return view.getAlpha();
    }

    public static int getScreenHeight(final Context context) {
        int value = 0;
        int orientation = -1;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeHeight > 0) {
            return landscapeHeight;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitHeight > 0) {
            return portraitHeight;
        }
        try {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (getSdkVersion() >= 13) {
                value = ScreenHeight.getDisplayHeight(wm);
            } else {
                Display display = wm.getDefaultDisplay();
                value = display.getHeight();
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeHeight = value;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = value;
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    public static class ScreenHeight {
        public static int getDisplayHeight(final WindowManager wm) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            return size.y;
        }
    }

    public static int getScreenWidth(final Context context) {
        int value = 0;
        int orientation = -1;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeWidth > 0) {
            return landscapeWidth;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitWidth > 0) {
            return portraitWidth;
        }
        try {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (getSdkVersion() >= 13) {
                value = ScreenWidth.getDisplayWidth(wm);
            } else {
                Display display = wm.getDefaultDisplay();
                value = display.getWidth();
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeWidth = value;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitWidth = value;
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    public static class ScreenWidth {
        public static int getDisplayWidth(WindowManager wm) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            return size.x;
        }
    }

}
