/*
 * Declares an activity on the MyActivity base whose ViewPager field is bound by the BindView
 * annotation to test_view_vp_viewpage; each lifecycle hook it overrides has an empty body.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;

import org.kymjs.aframe.ui.BindView;

public class TestViewActivity extends MyActivity {
    @BindView(id = R.id.test_view_vp_viewpage)
    private ViewPager vp = null;

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void setRootView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String command) {

    }
}
