/*
 * Builds a single-choice list dialog whose rows are inflated once, up front, from the labels in
 * arrayStr. init fills three parallel lists (row view, background layout, label text) indexed by
 * row position, and TypeAdapter hands those same views to the ListView. Each constructor shows the
 * AlertDialog, swaps its content for the list layout and cancels it, so the dialog is ready but
 * hidden until show(). A row click highlights that row, passes its label and the value at the same
 * index to OnClickAlert, then closes the dialog; isString chooses between the integer and string
 * value lists.
 */
package com.lanvorix.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.frame.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @see 对话框 类型选择框
 */
public class IdeaAlert {
    private JSONObject json = null;
    private Activity activity = null;
    private ListView lvList = null;
    /**
     * Labels, one row per entry; a value list needs an entry at every label index, or a click
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<String> arrayStr = null;
    private ArrayList<Integer> arrayInt = null;
    private ArrayList<String> arrayValue = null;
    private TextView tvTitle = null;
    /**
     * Decides whether a click reads arrayValue and calls the String callback, or reads arrayInt
     * and calls the int callback.
     */
    private boolean isString = false;

    /**
     * Parallel lists filled by init: index i in each belongs to row i and to the label
     * arrayStr.get(i).
     */
    private ArrayList<View> viewItems = new ArrayList<View>();
    private ArrayList<RelativeLayout> rlItemBgs = new ArrayList<RelativeLayout>();
    private ArrayList<TextView> tvTypes = new ArrayList<TextView>();
    private View vItem = null;

    /**
     * Row colours, resolved once in init and applied on every click.
     */
    private int colorBgOn = 0;
    private int colorBgOff = 0;
    private int colorFontOn = 0;
    private int colorFontOff = 0;

    protected OnClickAlert onClickAlert = null;
    protected AlertDialog alertDialog;

    /**
     * @param activity
     * @param arrayStr 显示项目
     * @param arrayInt 代表项目
     */
    public IdeaAlert(Activity activity, ArrayList<String> arrayStr,
                     ArrayList<Integer> arrayInt) {
        super();
        this.activity = activity;
        this.arrayStr = arrayStr;
        this.arrayInt = arrayInt;
        this.init();
        // Showing before setting content lets AlertDialog install its own layout first, so the
        // window's setContentView then replaces it; cancel hides the dialog again until show() is
        // called.
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View v = activity.getLayoutInflater().inflate(
                R.layout.jary_idea_alert, null);
        tvTitle = (TextView) v.findViewById(R.id.idea_alert_tv_title);
        lvList = (ListView) v.findViewById(R.id.idea_alert_lv_list);
        lvList.setAdapter(new TypeAdapter());
        window.setContentView(v);

        alertDialog.cancel();
    }

    /**
     * @param activity
     * @param arrayStr 显示项目
     * @param arrayInt 代表项目
     */
    public IdeaAlert(Activity activity, ArrayList<String> arrayStr,
                     ArrayList<String> arrayInt, boolean isString) {
        super();
        this.activity = activity;
        this.arrayStr = arrayStr;
        this.arrayValue = arrayInt;
        // Here the arrayInt parameter holds string values, kept in arrayValue; clicks read them
        // only when isString is true.
        this.isString = isString;
        this.init();
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View v = activity.getLayoutInflater().inflate(
                R.layout.jary_idea_alert, null);
        lvList = (ListView) v.findViewById(R.id.idea_alert_lv_list);
        tvTitle = (TextView) v.findViewById(R.id.idea_alert_tv_title);
        lvList.setAdapter(new TypeAdapter());
        window.setContentView(v);

        alertDialog.cancel();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 展开对话框
     */
    public void show() {
        alertDialog.show();
    }

    /**
     * 设置点击回调
     */
    public void setOnclickAlert(OnClickAlert onClickAlert) {
        this.onClickAlert = onClickAlert;
    }

    /**
     * 界面点击事件
     */
    public interface OnClickAlert {
        /**
         * One overload is called per click: the int form when isString is false, the String form
         * when it is true.
         */
        void OnClick(String mess, int type);

        void OnClick(String mess, String value);
    }

    /**
     * 初始化
     */
    private void init() {
        // 设置颜色
        colorBgOn = activity.getResources().getColor(R.color.idea_bg_on);
        colorBgOff = activity.getResources().getColor(R.color.idea_bg_off);
        colorFontOn = activity.getResources().getColor(R.color.idea_font_on);
        colorFontOff = activity.getResources().getColor(R.color.idea_font_off);
        // 创建类型的Item
        for (int i = 0; i < arrayStr.size(); i++) {
            // vItem keeps only the last inflated row; every row is also stored in viewItems.
            vItem = activity.getLayoutInflater().inflate(
                    R.layout.jary_idea_alert_adapter, null);
            RelativeLayout rlItemBg = (RelativeLayout) vItem
                    .findViewById(R.id.idea_adapter_rl_item);
            TextView tvType = (TextView) vItem
                    .findViewById(R.id.idea_adapter_tv_item);
            tvType.setText(arrayStr.get(i));
            viewItems.add(vItem);
            rlItemBgs.add(rlItemBg);
            tvTypes.add(tvType);
        }
    }

    /**
     * @see 类型适配器
     */
    class TypeAdapter extends BaseAdapter {

        public TypeAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return viewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The position goes into the tag and is read back as type in the click listener; the
            // listener is set again each time the row is requested.
            rlItemBgs.get(position).setTag(position);
            rlItemBgs.get(position).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int type = (Integer) v.getTag();
                            // Only the clicked row gets the on colours, and every other row is
                            // reset to the off colours.
                            for (int i = 0; i < rlItemBgs.size(); i++) {
                                if (type == i) {
                                    rlItemBgs.get(i).setBackgroundColor(
                                            colorBgOn);
                                } else {
                                    rlItemBgs.get(i).setBackgroundColor(
                                            colorBgOff);
                                }
                            }
                            for (int j = 0; j < tvTypes.size(); j++) {
                                if (type == j) {
                                    tvTypes.get(j).setTextColor(colorFontOn);
                                } else {
                                    tvTypes.get(j).setTextColor(colorFontOff);
                                }
                            }
                            if (onClickAlert != null) {
                                if (isString) {
                                    onClickAlert.OnClick(arrayStr.get(type),
                                            arrayValue.get(type));
                                } else {
                                    onClickAlert.OnClick(arrayStr.get(type),
                                            arrayInt.get(type).intValue());
                                }
                            }
                            // The dialog closes after the callback returns, so each selection
                            // dismisses it.
                            alertDialog.cancel();
                        }
                    });
            // The prebuilt row is returned and convertView is ignored, so a row never shows
            // another position's label or listener.
            return viewItems.get(position);
        }
    }
}
