/*
 * Inflates the t_main_content_view layout once, during construction, and returns that same view
 * from getView; the other ViewPage callbacks take no action, so the view gets no data or listeners
 * here.
 */
package com.calratra.expect.util.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;

public class T_MainHeaderView implements ViewPage {
    private View view = null;
    private MyActivity activity = null;
    private ViewPager vpContentWeek = null;

    public T_MainHeaderView(MyActivity activity) {
        this.activity = activity;
        init();
    }

    @Override
    public void init() {
        // Inflated without a parent, so its layout params come from whoever adds it.
        view = activity.getLayoutInflater().inflate(R.layout.t_main_content_view, null);

    }

    @Override
    public void setMessage(Object data) {


    }


    @Override
    public void requestService() {


    }


    @Override
    public void doCommand(String data) {


    }


    @Override
    public View getView() {

        return view;
    }

}
