/*
 * Shows a cycling image pager over five remote image URLs, each loaded into a SmartImageView, and
 * closes the activity on a leftward swipe. A touch-down records the x position, and a move more
 * than 100 pixels to its left shows a toast and finishes. Only touches that child views do not
 * consume reach onTouchEvent.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.util.view.ViewPagerLayoutStart;

import java.util.ArrayList;
import java.util.List;

//萝卜ui
public class Luobo extends MyActivity {
    ViewPagerLayoutStart all;
    // 按下时的横坐标，用于判断滑动
    int lastX = 0;
    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {
        // findViewById needs the layout that setRootView sets, so that call must come first.
        all = (ViewPagerLayoutStart)findViewById(R.id.ll_ads);
        // The five entries are the same URL, giving five identical pages.
        list.add("http://pic.service.example/32/20161103/50/1478141508530_1_w600_h1066_o.jpg");
        list.add("http://pic.service.example/32/20161103/50/1478141508530_1_w600_h1066_o.jpg");
        list.add("http://pic.service.example/32/20161103/50/1478141508530_1_w600_h1066_o.jpg");
        list.add("http://pic.service.example/32/20161103/50/1478141508530_1_w600_h1066_o.jpg");
        list.add("http://pic.service.example/32/20161103/50/1478141508530_1_w600_h1066_o.jpg");
        // Page images load through displayImage; clicks are ignored.
        all.setImageResources(list, new ViewPagerLayoutStart.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, SmartImageView imageView) {
                imageView.setImageUrl(imageURL);
            }
        });
    }

    /**
     * Initialised at construction, so it is ready before init adds to it.
     */
    List<String> list = new ArrayList<>();

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String data) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.luobo);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at x=400 and a move to x=290 gives 110, which is over 100, so the
                // toast shows and the activity finishes; a rightward move gives a negative value
                // and does nothing.
                if (lastX - event.getX()>100) {
                    Toast.makeText(this, "在此处添加界面跳转代码哦！", Toast.LENGTH_SHORT).show();
                    // 从右向左滑动
                    finish();
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
