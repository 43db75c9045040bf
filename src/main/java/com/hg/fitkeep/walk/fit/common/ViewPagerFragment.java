/*
 * Delays a pager page's setup until the page is both created and visible. onCreateView, onResume
 * and setUserVisibleHint all lead into dispatchVisibility, which runs lazyInit once and then pairs
 * dispatchFakeResume and dispatchFakePause with the page being shown or hidden. The flags
 * viewCreated, lazyLoaded and fakeResumed carry the state between those callbacks. onDestroy
 * clears the first two, so a recreated view initialises again.
 */
package com.hg.fitkeep.walk.fit.common;

import app.common.AppLog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ViewPagerFragment extends Fragment {

    public View rootView;

    public boolean destroyed;

    public boolean viewCreated = false;
    public boolean lazyLoaded = false;

    public boolean fakeResumed;

    public abstract void lazyInit();

    public abstract int getLayoutId();

    /**
     * Needs rootView from onCreateView, otherwise this throws. The cast to T is unchecked, so a
     * wrong type fails at the caller's assignment.
     */
    public <T extends View> T findView(int id) {
        return getRootView().findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The default only logs; subclasses override it to react to the page being shown.
     */
    public void dispatchFakeResume() {
        AppLog.logError(this.getClass().getSimpleName(), "fakeResume");
    }

    public void dispatchFakePause() {
        AppLog.logError(this.getClass().getSimpleName(), "fakePause");
    }

    /**
     * Visibility hints that arrive before the view exists are ignored here and replayed from
     * onCreateView. fakeResumed keeps resume and pause strictly alternating, so two visible hints
     * in a row give one resume.
     */
    public final void dispatchVisibility() {
        if (!viewCreated) {
            return;
        }

        if (getUserVisibleHint()) {
            if (!lazyLoaded) {
                lazyInit();
                lazyLoaded = true;
            }

            if (!fakeResumed) {
                dispatchFakeResume();
                fakeResumed = true;
            }
        } else {
            // A pause is sent only if the page was initialised and was last resumed.
            if (lazyLoaded) {
                if (fakeResumed) {
                    dispatchFakePause();
                    fakeResumed = false;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setting viewCreated before dispatching lets a page that is already flagged visible run
        // lazyInit with its views inflated.
        rootView = inflater.inflate(getLayoutId(), container, false);
        viewCreated = true;
        dispatchVisibility();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing lazyLoaded makes the next created view run lazyInit again.
        destroyed = true;
        viewCreated = false;
        lazyLoaded = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A real pause also counts as a fake pause, so the next onResume can fake-resume again if
        // the page is still the visible one.
        if (viewCreated && lazyLoaded) {
            if (fakeResumed) {
                dispatchFakePause();
                fakeResumed = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }
}
