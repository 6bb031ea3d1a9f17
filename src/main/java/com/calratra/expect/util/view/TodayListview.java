/*
 * Builds a list of daily knowledge cards inside a LinearLayout and decides what happens when each
 * card is tapped. init inflates the container, loads a catalog-to-icon map and a catalog-to-color
 * map, and reads the stored app_period preference. setData then inflates one card per entity
 * through addItem, numbering the cards straight across both input lists. Each card's click handler
 * first logs an analytics event chosen by app_period and the card's position. It then hands the
 * entity's function name and value to UrlLink.linkFunction. setListener2 holds a separate dispatch
 * that maps an entity's funtion field to a specific activity.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.TodayMainEntity.TodayKnowdgeEntity;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.TypeResEtcUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.utils.StringUtils;

public class TodayListview extends LinearLayout {

    /**
     * Holds the cards; setData appends every inflated card here in input order.
     */
    private LinearLayout llContainer = null;
    private MyListView todatListView;
    /**
     * Reassigned for every card in addItem, so after setData it points at the last card's views
     * only; each card's own holder stays reachable through its view tag.
     */
    private HolderGroup holderGroup;
    private HashMap<String, Integer> typeRes;
    /**
     * Used only as a membership test in addItem: a catalog missing from this map is treated as
     * unknown.
     */
    private HashMap<String, Integer> typeColor;
    /**
     * list1 and list2 keep the lists passed to setData; list1's size offsets the positions given
     * to list2's cards.
     */
    ArrayList<TodayKnowdgeEntity> list1;
    ArrayList<TodayKnowdgeEntity> list2;
    /**
     * Set by the first setData call, after which setData adds nothing more.
     */
    boolean isHaveData = false;
    /**
     * Stays 1 unless a non-empty "app_period" preference exists; with 1, none of addItem's
     * analytics branches fire, since they test only -1, 0 and -2.
     */
    private int app_period = 1;
    private TodayListviewCallBack callBack = null;

    public TodayListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TodayListview(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by both constructors, so the view is ready as soon as it is constructed, whether from
     * XML or from code.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.today_listview, null);
        typeRes = new TypeResEtcUtil().getTypeRes();
        typeColor = new TypeResEtcUtil().getTypeColor();
        // The layout was inflated with a null parent, so its size is set here: full width, with
        // height wrapping the cards.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);

        this.todatListView = (MyListView) view
                .findViewById(R.id.lv_today_question);
        this.llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        // An empty stored value keeps the default 1; a non-numeric one makes parseInt throw
        // NumberFormatException and aborts construction.
        if (!StringUtils.isEmpty(SharePrefUtil.getString(getContext(),
                "app_period", ""))) {
            app_period = Integer.parseInt(SharePrefUtil.getString(getContext(),
                    "app_period", ""));
        }
        todatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });
    }

    /**
     * Either list may be null and is then skipped. Cards from knowdge come first, then cards from
     * knowdge1, each given a 0-based position that runs on across both lists.
     */
    public void setData(ArrayList<TodayKnowdgeEntity> knowdge,
            ArrayList<TodayKnowdgeEntity> knowdge1) {
        if (!isHaveData) {
            View v;
            if (knowdge != null) {
                this.list1 = knowdge;
                // The white background is applied only when the first list is non-null.
                llContainer.setBackgroundColor(Color.WHITE);
                for (int i = 0; i < knowdge.size(); i++) {
                    v = addItem(knowdge.get(i), i);
                    llContainer.addView(v);
                }
            }
            if (knowdge1 != null) {
                this.list2 = knowdge1;
                for (int i = 0; i < knowdge1.size(); i++) {
                    // Positions continue after list1. For example, with 3 items in list1, list2's
                    // items get 3, 4, …; if list1 is null, they start at 0.
                    v = addItem(knowdge1.get(i), (list1 == null ? 0 : list1.size()) + i);
                    llContainer.addView(v);
                }
            }
            // Set even when both lists were null, so a later call with real data is ignored.
            isHaveData = true;
        }

    }

    /**
     * Inflates a fresh card for one entity; position is the card's 0-based index across both lists
     * and decides which analytics event a tap logs.
     */
    private View addItem(final TodayKnowdgeEntity e, final int position) {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.today_topic_adapter, null);
        holderGroup = new HolderGroup();
        holderGroup.tvTypename = (TextView) convertView
                .findViewById(R.id.tv_typename);
        holderGroup.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        holderGroup.tvContent = (TextView) convertView
                .findViewById(R.id.tv_content);
        holderGroup.ivImage = (ImageView) convertView
                .findViewById(R.id.iv_breed_handbook);
        // Keeps the holder on the card view, so the card's text and image views can be recovered
        // from the view alone.
        convertView.setTag(holderGroup);
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only positions 1 to 5 log an event. Position 0, the first card, and any position
                // above 5 log nothing. The event name follows the position, and the "type" value
                // follows app_period.
                if (app_period == -1) {
                    if (position == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yunqi");
                        MobclickAgent.onEvent(getContext(), "zhishi_one", map);
                    } else if (position == 2) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yunqi");
                        MobclickAgent.onEvent(getContext(), "zhishi_two", map);
                    } else if (position == 3) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yunqi");
                        MobclickAgent.onEvent(getContext(), "zhishi_three",
                                map);
                    } else if (position == 4) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yunqi");
                        MobclickAgent
                                .onEvent(getContext(), "zhishi_four", map);
                    } else if (position == 5) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yunqi");
                        MobclickAgent.onEvent(getContext(), "zhishi_five", map);
                    }
                } else if (app_period == 0) {
                    if (position == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yuer");
                        MobclickAgent.onEvent(getContext(), "zhishi_one", map);
                    } else if (position == 2) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yuer");
                        MobclickAgent.onEvent(getContext(), "zhishi_two", map);
                    } else if (position == 3) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yuer");
                        MobclickAgent.onEvent(getContext(), "zhishi_three", map);
                    } else if (position == 4) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yuer");
                        MobclickAgent.onEvent(getContext(), "zhishi_four", map);
                    } else if (position == 5) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "yuer");
                        MobclickAgent.onEvent(getContext(), "zhishi_five", map);
                    }
                } else if (app_period == -2) {
                    if (position == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "beiyun");
                        MobclickAgent.onEvent(getContext(), "zhishi_one", map);
                    } else if (position == 2) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "beiyun");
                        MobclickAgent.onEvent(getContext(), "zhishi_two", map);
                    } else if (position == 3) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "beiyun");
                        MobclickAgent.onEvent(getContext(), "zhishi_three", map);
                    } else if (position == 4) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "beiyun");
                        MobclickAgent.onEvent(getContext(), "zhishi_four", map);
                    } else if (position == 5) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "beiyun");
                        MobclickAgent.onEvent(getContext(), "zhishi_five", map);
                    }
                }

                // This comparison is case-sensitive, unlike setListener2's equalsIgnoreCase
                // checks. A null function name throws NullPointerException here when the card is
                // tapped.
                if (e.getFunction_name().equals("webcustom")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putString("title", e.catalogName);
                    bundle.putString("fl", e.getCatalog());
                    bundle.putString("timeLine", e.getDaystart());
                    bundle.putString("eventId", "Article");
                    bundle.putBoolean("isShare", true);
                    // On window.onload, the script reads the innerText of the first elements with
                    // classes title, earticle, fl, flname and day_start, plus the page URL. It
                    // passes them with the tag 't_acticle' to appuser.setShareMsgToady, a
                    // JavaScript object the loaded page calls.
                    String insertJs = "javascript:window.onload=function(){var title = document"
                            + ".getElementsByClassName"
                            + "('title')[0]"
                            + ".innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;"
                            + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                            + "appuser.setShareMsgToady(" + "'t_acticle',"
                            + "title," + "content," + "url," + "typeName,"
                            + "typeid," + "day_start" + ");}";
                    bundle.putString("insertJs", insertJs);
                    bundle.putString("catalog", e.getCatalog());
                    UrlLink.linkFunction(getContext(), e.getFunction_name(),
                            e.getFunction_value(), bundle);
                } else {
                    // Any function other than "webcustom" gets an empty string instead of a bundle
                    // of extras.
                    UrlLink.linkFunction(getContext(), e.getFunction_name(),
                            e.getFunction_value(), "");
                }
            }
        });

        if (e != null) {
            holderGroup.tvTypename.setText(e.getCatalogName());
            holderGroup.tvTitle.setText(e.getTitle());
            holderGroup.tvContent.setText(e.getContent());
            // An unknown catalog is rewritten to "B" on the entity itself. The change therefore
            // persists in list1 and list2, and the click handler's getCatalog() later reads "B"
            // for its "fl" and "catalog" extras.
            if (!typeColor.containsKey(e.getCatalog()))
                e.setCatalog("B");
            // getContext() must be an Activity, or this cast throws ClassCastException.
            MyImageLoader.getInstance((Activity) getContext()).displayImage(
                    "drawable://" + typeRes.get(e.getCatalog()),
                    holderGroup.ivImage);
        }
        return convertView;
    }

    /**
     * Dispatches on item.funtion, case-insensitively, in a fixed order; the first matching branch
     * decides the card's tap target. The "bbs" branch sets no listener at all, so the view keeps
     * whatever listener it had.
     */
    @SuppressWarnings("unused")
    private void setListener2(View childView, final TodayKnowdgeEntity item) {
        // The context is cast once, when listeners are attached, so this throws ClassCastException
        // unless the view sits in a MyActivity.
        final MyActivity context = (MyActivity) getContext();
        if ("webgeneral".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The entity's value is used as the page URL for the web view.
                    bundle.putString("url", item.value);
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putString("title", item.catalogName);
                    bundle.putString("fl", item.catalog);
                    bundle.putString("timeLine", item.getDaystart());
                    bundle.putString("eventId", "Article");
                    bundle.putBoolean("isShare", true);
                    String insertJs = "javascript:window.onload=function(){var title = document"
                            + ".getElementsByClassName"
                            + "('title')[0]"
                            + ".innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;"
                            + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                            + "appuser.setShareMsgToady(" + "'t_acticle',"
                            + "title," + "content," + "url," + "typeName,"
                            + "typeid," + "day_start" + ");}";
                    bundle.putString("insertJs", insertJs);
                    context.intentDoActivity(context, C_WebView.class, false,
                            bundle);
                }
            });
        } else if ("bbs".equalsIgnoreCase(item.funtion)) {
            // bbs items get no click action
        } else if ("contractions".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Concatenating with "" yields a String even when title is null; the toast
                    // then shows "null".
                    ToastUtil.toast(context, item.title + "");
                }
            });
        } else if ("fetalmovement".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    context.intentDoActivity(context, U_FetalMovement.class,
                            false, bundle);
                }
            });
        } else if ("weightlog".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    context.intentDoActivity(context, U_RecordWeight.class,
                            false, bundle);
                }
            });
        } else if ("fetaleducation".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",
                            "http://tiny.example/topic/testapp/music.html");
                    bundle.putString("title", "胎教音乐");
                    bundle.putString("eventId", "music");
                    bundle.putBoolean("isNeedHelp", true);
                    bundle.putBoolean("isNeedHead", true);
                    context.intentDoActivity(context, C_WebView.class, false,
                            bundle);
                }
            });
        } else if ("推广".equals(item.catalogName)) {
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.value);
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putString("title", item.catalogName);
                    bundle.putString("fl", item.getCatalog());
                    bundle.putString("timeLine", item.getDaystart());
                    bundle.putString("eventId", "Article");
                    bundle.putBoolean("isShare", true);
                    String insertJs = "javascript:window.onload=function(){var title = document"
                            + ".getElementsByClassName"
                            + "('title')[0]"
                            + ".innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;"
                            + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                            + "appuser.setShareMsgToady(" + "'t_acticle',"
                            + "title," + "content," + "url," + "typeName,"
                            + "typeid," + "day_start" + ");}";
                    bundle.putString("insertJs", insertJs);
                    context.intentDoActivity(context, C_WebView.class, false,
                            bundle);
                }
            });
        } else if ("webcustom".equalsIgnoreCase(item.funtion)) {
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.value);
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putString("title", item.catalogName);
                    bundle.putString("fl", item.getCatalog());
                    bundle.putString("timeLine", item.getDaystart());
                    bundle.putString("eventId", "Article");
                    bundle.putBoolean("isShare", true);
                    String insertJs = "javascript:window.onload=function(){var title = document"
                            + ".getElementsByClassName"
                            + "('title')[0]"
                            + ".innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;"
                            + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                            + "appuser.setShareMsgToady(" + "'t_acticle',"
                            + "title," + "content," + "url," + "typeName,"
                            + "typeid," + "day_start" + ");}";
                    bundle.putString("insertJs", insertJs);
                    // The "webcustom" branch and the fallback both open TodayKnowledgeActivity
                    // with the same extras, while "webgeneral" and the catalogName branch open
                    // C_WebView.
                    context.intentDoActivity(context,
                            TodayKnowledgeActivity.class, false, bundle);
                }
            });
        } else {
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.value);
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putString("title", item.catalogName);
                    bundle.putString("fl", item.getCatalog());
                    bundle.putString("timeLine", item.getDaystart());
                    bundle.putString("eventId", "Article");
                    bundle.putBoolean("isShare", true);
                    String insertJs = "javascript:window.onload=function(){var title = document"
                            + ".getElementsByClassName"
                            + "('title')[0]"
                            + ".innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;"
                            + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                            + "appuser.setShareMsgToady(" + "'t_acticle',"
                            + "title," + "content," + "url," + "typeName,"
                            + "typeid," + "day_start" + ");}";
                    bundle.putString("insertJs", insertJs);
                    context.intentDoActivity(context,
                            TodayKnowledgeActivity.class, false, bundle);
                }

            });

        }
    }

    /**
     * Stores the single callback, replacing any earlier one; null is accepted.
     */
    public void setCallBack(TodayListviewCallBack callBak) {
        this.callBack = callBak;
    }

    /**
     * Contract for a receiver notified with an activity Class.
     */
    public interface TodayListviewCallBack {
        public void onItemClick(Class<?> cls);
    }

    /**
     * Per-card view references, created in addItem and stored as the card's tag.
     */
    private class HolderGroup {
        TextView tvTypename;
        TextView tvTitle;
        TextView tvContent;
        ImageView ivImage;
    }
}
