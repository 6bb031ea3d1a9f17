/*
 * Wraps a caller-supplied child view in the scroll view of t_main_pager_adapter and turns vertical
 * scrolling into a header alpha. Each scroll event recomputes alpha through setHeadAlpha. It then
 * writes alpha and the new and old y into one shared Tag on the root view, and forwards everything
 * to the optional PagerCallCack. getAlpha and the view tag let other code read the latest values.
 */
package com.calratra.expect.util.view;

import android.view.View;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.ObservableScrollView;

import org.kymjs.aframe.utils.DensityUtils;

public class T_MainPagerAdaterView implements ViewPage {

    private MyActivity context = null;
    private View view = null;
    private View childView = null;
    private ObservableScrollView sv = null;

    public T_MainPagerAdaterView(MyActivity context, View childView) {
        super();
        this.context = context;
        this.childView = childView;
        init();
    }

    /**
     * @description  初始化
     */
    @Override
    public void init() {
        view = View.inflate(context, R.layout.t_main_pager_adapter, null);
        sv = (ObservableScrollView) view.findViewById(R.id.t_main_pager_adapter_sv_scrollview);

        sv.addView(childView);
        // The tag is attached before any scroll, so readers see alpha 1.0 from the start.
        tag.alpha = this.alpha;
        view.setTag(tag);
        sv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                setHeadAlpha(y);
                tag.alpha = T_MainPagerAdaterView.this.alpha;
                tag.y = y;
                tag.oldy = oldy;
                view.setTag(tag);
                if (pagerCallCack != null) {
                    pagerCallCack.callCack(scrollView, x, y, oldx, oldy, T_MainPagerAdaterView.this.alpha);

                }
            }
        });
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

    /**
     * @return
     * @description 获取透明度
     */
    public float getAlpha() {
        return alpha;
    }

    private float alpha = 1.0f;

    /**
     * @param y
     * @description 设置透明度
     */
    protected void setHeadAlpha(int y) {
        // y is clamped to the range 0 to 276dp in pixels. alpha = 1 - 1.2*y/fanal, floored at 0,
        // so the header is fully faded at five sixths of that range. With fanal 552px, y 276 gives
        // 0.4, and y 460 or more gives 0.
        float f = 0.0f;
        int fanal = DensityUtils.dip2px(context, 276);
        y = y < 0 ? 0 : y;
        y = y > fanal ? fanal : y;
        float tempalpha = 1.2f;
        alpha = 1f - (y * tempalpha / fanal);
        alpha = alpha < f ? f : alpha;
    }

    private Tag tag = new Tag();

    /**
     * @return the view
     */
    @Override
    public View getView() {
        return view;
    }

    public void scrollViewMove(int y) {
        sv.scrollBy(0, y);
    }


    public void setPagerCallCack(PagerCallCack pagerCallCack) {
        this.pagerCallCack = pagerCallCack;
    }


    private PagerCallCack pagerCallCack = null;

    /**
     * Receives the raw scroll values together with the alpha already computed for the new y.
     */
    public interface PagerCallCack {

        public abstract void callCack(ObservableScrollView sv, int x, int y, int oldx, int oldy, float alpha);

    }

    /**
     * @ClassName: Tag
     * @Description: 自定义tag
     */
    public static class Tag {
        public float alpha;
        public int oldy;
        public int y;
    }
}
