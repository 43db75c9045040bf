/*
 * Inflates the layout from getLayoutId without attaching it to the container and keeps it in
 * rootView. It then calls initView with that view and then initData, so data loading can rely on
 * views that are already bound.
 */
package com.hg.fitkeep.walk.fit.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public View rootView;

    public abstract void initView(View rootView);

    public abstract void initData();

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData();
        return rootView;
    }
}
