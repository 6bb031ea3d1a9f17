/*
 * Shows the mother-state card for a given time line and period, read during construction from
 * KnowledageDAO over the edm.db database. If no record matches, the whole view is hidden and
 * nothing else is set up. Otherwise it shows the record's picture and text and opens C_WebView
 * with the record's URL when the card is tapped. It also adds up to two keyword chips that open
 * their own URLs. Every tap logs an analytics event through MobclickAgent before opening the page.
 */
package com.calratra.expect.util.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.KnowledageEntity;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class  T_MotherStatusView implements ViewPage {

    private MyActivity activity = null;
    private View view = null;
    private ImageView ivPic = null;
    private LinearLayout llContainer = null;
    private LinearLayout llKeyWordsContainer = null;
    private TextView tvText = null;
    private KnowledageEntity knowledageEntity = null;
    private KnowledageDAO knowledageDAO = null;
    private int timeLine = 0;
    private ImageLoader imageLoader = null;
    private int period;

    /**
     * timeLine and period are stored before init, because the database query inside init uses
     * them.
     */
    public T_MotherStatusView(MyActivity activity, int timeLine, int period) {
        super();
        this.activity = activity;
        this.timeLine = timeLine;
        this.period = period;
        init();
    }

    @Override
    public void init() {
        view = activity.getLayoutInflater().inflate(R.layout.t_mother_status, null);
        ivPic = (ImageView) view.findViewById(R.id.t_mother_status_iv_pic);
        llContainer = (LinearLayout) view.findViewById(R.id.t_mother_status_ll_container);
        llKeyWordsContainer = (LinearLayout) view.findViewById(R.id.t_mother_status_ll_keywords_container);
        tvText = (TextView) view.findViewById(R.id.t_mother_status_tv_text);
        knowledageDAO = new KnowledageDAO(activity, "edm.db");
        // Null when no record matches; the branch below then hides the view and skips listeners
        // and keywords.
        knowledageEntity = knowledageDAO.selectFormTimeLine(timeLine, period);
        imageLoader = MyImageLoader.getInstance(activity);
        if (knowledageEntity == null) {
            view.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(knowledageEntity.getMotherpic(), ivPic);
            tvText.setText(knowledageEntity.getMotherstate());
            llContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(activity, "todayMontherState");
                    Bundle bundle = new Bundle();
                    // These bundle keys and the script string under insertJs are read by
                    // C_WebView; this card asks for a header and sharing, with the date hidden.
                    bundle.putString("url", knowledageEntity.getMotherurl());
                    bundle.putString("timeLine", knowledageEntity.getTimeline());
                    bundle.putString("fl", knowledageEntity.getMonther_fl());
                    bundle.putBoolean("isDateShow", false);
                    bundle.putString("title", "妈妈变化");
                    bundle.putString("eventId", "monthStaus");
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putBoolean("isShare", true);
                    String insertJs = "javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
                    bundle.putString("insertJs", insertJs);
                    activity.intentDoActivity(activity, C_WebView.class, false, bundle);
                }
            });
            // Keyword chips are built only when a record exists, because addKeyWordS reads
            // knowledageEntity without a null check.
            addKeyWordS();
        }

    }

    private void addKeyWordS() {
        String keyWordsStr = knowledageEntity.getKeywords();
        String keyWordsUrl = knowledageEntity.getKeywordsurl();
        // Both the keyword list and the URL list are needed; if either is empty, no chips are
        // added.
        if (StringUtils.isEmpty(keyWordsStr) || StringUtils.isEmpty(keyWordsUrl)) {
            return;
        }
        // Both lists are split on commas; String.split drops trailing empty items, so "a,b,"
        // yields two entries.
        final String[] spkeyWords = keyWordsStr.split(",");
        final String[] spkeyWordsUrl = keyWordsUrl.split(",");
        int length = spkeyWords.length;
        // At most two chips are built; for example "a,b,c" produces chips for "a" and "b" only.
        length = length > 2 ? 2 : length;
        for (int i = 0; i < length; i++) {
            TextView tvItemKeyWord = new TextView(activity);
            LayoutParams paramsItem = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsItem.setMargins(DensityUtils.dip2px(activity, 3), 0, 0, 0);
            tvItemKeyWord.setPadding(DensityUtils.dip2px(activity, 10), DensityUtils.dip2px(activity, 3), DensityUtils.dip2px(activity, 6), DensityUtils.dip2px(activity, 3));
            tvItemKeyWord.setLayoutParams(paramsItem);
            tvItemKeyWord.setBackgroundResource(R.drawable.text_bg);
            tvItemKeyWord.setTextSize(12);
            tvItemKeyWord.setTextColor(Color.WHITE);
            tvItemKeyWord.setGravity(Gravity.CENTER);
            tvItemKeyWord.setLines(1);
            tvItemKeyWord.setText(spkeyWords[i]);
            final int position = i;
            // An empty entry, as in "a,,b", still gets a chip that is only hidden, so the second
            // chip keeps position 1 for its event name.
            if (StringUtils.isEmpty(spkeyWords[i])) {
                tvItemKeyWord.setVisibility(View.GONE);
            }
            // URLs are paired with keywords by index only when the counts are equal. For example,
            // keywords "a,b,c" with URLs "u1,u2" give 3 versus 2, so chips "a" and "b" show but do
            // nothing when tapped.
            if (spkeyWords.length == spkeyWordsUrl.length) {
                tvItemKeyWord.setTag(spkeyWordsUrl[i]);
                tvItemKeyWord.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The event name ends in 1 or 2, from the chip's position plus one.
                        MobclickAgent.onEvent(activity, "todayMontherStateKeywords" + (position + 1));
                        Bundle bundle = new Bundle();
                        // The URL is read back from the tapped view's tag, which was set just
                        // before the listener.
                        bundle.putString("url", (String) arg0.getTag());
                        bundle.putString("eventId", "weekFocus");
                        bundle.putBoolean("isShare", false);
                        String insertJs = "javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
                        bundle.putString("insertJs", insertJs);
                        bundle.putBoolean("isNeedHelp", false);
                        bundle.putBoolean("isHtmlTitle", true);
                        bundle.putBoolean("isLoad", false);
                        activity.intentDoActivity(activity, C_WebView.class, false, bundle);
                    }
                });
            }
            // Every built chip is added, hidden ones included, in keyword order.
            llKeyWordsContainer.addView(tvItemKeyWord);
        }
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
