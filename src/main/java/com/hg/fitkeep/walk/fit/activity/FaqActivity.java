package com.hg.fitkeep.walk.fit.activity;

import android.view.View;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;

/**
 * Frequently asked questions about step counting, as fixed text. Tapping the header goes back.
 */
public class FaqActivity extends BaseActivity {

    public View headerView;

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        headerView = findViewById(R.id.faq_header);
        headerView.setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }
}
