/*
 * Turns a link action name plus a url-like value into an Android screen launch. Each redirect
 * entry point builds a fresh instance and must call, in order, initDefaultKeys, getUrlParam,
 * check4NativeCode and then a dispatcher. getUrlParam parses the value into parameters using the
 * shared static defaultKeys, check4NativeCode may rewrite actionName and parameters, and the
 * dispatcher reads both. redirectFunction starts the target activity itself, while redirectUrl
 * fills the caller's bundle and launches a screen only for forum threads. The link2 helpers copy
 * selected parameters and fixed flags into a Bundle.
 */
package com.calratra.expect.framework.linkaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.activity.AskExpertInfoActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.activity.U_Contractions;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跳转策略类
 */
public class LinkActionStrategy {
    /**
     * Shared by every instance and filled once on first use; it gives the key under which a bare
     * leading http(s) url is stored for each action.
     */
    private static HashMap<LinkActionEnum, String> defaultKeys = null;
    /**
     * Set by the caller, then possibly replaced by check4NativeCode with bbs or error before
     * dispatch.
     */
    public LinkActionEnum                          actionName;
    private String                                 actionValue;
    /**
     * Rebuilt by getUrlParam on each parse; it stays null until then, so the dispatchers depend on
     * getUrlParam having run first.
     */
    public HashMap<String, String>                 parameters  = null;

    private LinkActionStrategy() {}

    /**
     * Must run before getUrlParam, which reads defaultKeys without a null check whenever the value
     * is non-empty.
     */
    public void initDefaultKeys() {
        if (defaultKeys == null) {
            // 默认key参数，非键值连接
            defaultKeys = new HashMap<LinkActionEnum, String>();
            // Only these six actions get a default key; for any other action a leading bare url
            // has no key and is dropped during parsing.
            defaultKeys.put(LinkActionEnum.ask, "url");
            defaultKeys.put(LinkActionEnum.bbs, "tId");
            defaultKeys.put(LinkActionEnum.bultrasound, "url");
            defaultKeys.put(LinkActionEnum.webcustom, "url");
            defaultKeys.put(LinkActionEnum.webgeneral, "url");
            defaultKeys.put(LinkActionEnum.askExpertDetail, "expert_id");
        }
    }
    /** http **/
    public static String http_perfix          = "http://";
    public static String https_perfix         = "https://";
    /**
     * Compared by check4NativeCode against the lower-cased url, so a url matching one of these
     * four prefixes is rerouted to the native thread screen.
     */
    public static String http_format_Bbs      = "http://bbs.forum-host.example/thread";
    public static String http_format_3gBbs    = "http://3g.forum-host.example/bbs/thread";
    /** https **/
    public static String https_format_Bbs     = "https://bbs.forum-host.example/thread";
    public static String https_format_3gBbs   = "https://3g.forum-host.example/bbs/thread";

    /**
     * <b>function:</b> 跳转方法，function作为主要可使用的方法之一
     * 
     * @param name 方法名称，表示需要跳转到什么页面
     * @param value 方法内容，表示文跳转界面需要传入的参数
     * @param activity 启动intent的activity
     */
    public static void redirect(final String name, final String value, final Context activity, final String flag,
            final Bundle bundleNew) {
        // A new instance per call keeps actionValue and parameters from leaking between redirects;
        // only defaultKeys is shared.
        final LinkActionStrategy factory = new LinkActionStrategy();
        factory.actionName = LinkActionEnum.getLinkActionEnum(name);
        factory.actionValue = value;
        // The order below matters: parsing needs defaultKeys, and the native-code check needs the
        // parsed parameters.
        factory.initDefaultKeys();
        factory.getUrlParam();
        factory.check4NativeCode();
        // The flag reaches the bundle only for actions whose link2 helper copies it; bundleNew is
        // read only for webcustom.
        factory.redirectFunction(activity, flag, bundleNew);
    }

    /**
     * <b>function:</b>跳转方法：直接传入url跳转
     * 
     * @param bundle 跳转携带参数
     * @param url 跳转url地址
     * @param activity 启动intent的activity
     */
    public static Boolean redirect(final Bundle bundle, final String url, final MyActivity activity) {
        // Treats the url as a plain web page unless check4NativeCode turns it into a forum thread
        // or an error.
        return redirect(bundle, url, activity, LinkActionEnum.webgeneral);
    }

    /**
     * <b>function:</b>跳转方法：直接传入,跳转到固定的某一个页面
     * 
     * @param action
     */
    public static Boolean redirect(Bundle bundle, final String url, final MyActivity activity,
            final LinkActionEnum action) {
        // Runs the same parse and check steps as the name-based redirect, but the action is
        // already an enum, so no name lookup can fail.
        final LinkActionStrategy factory = new LinkActionStrategy();
        factory.actionName = action;
        factory.actionValue = url;
        factory.initDefaultKeys();
        factory.getUrlParam();
        factory.check4NativeCode();
        return factory.redirectUrl(bundle, activity);
    }

    /**
     * Returns true only for bbs, the one case that launches a screen here; every other case only
     * fills the bundle.
     */
    public Boolean redirectUrl(Bundle bundle, MyActivity activity) {
        Boolean isFinishCurrentActivity = false;
        // A null bundle is replaced so the helpers can always write into it, though the
        // replacement does not reach the caller.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A url rejected by check4NativeCode arrives as error and falls to default, leaving the
        // bundle untouched.
        switch (actionName) {
            case ask:
                link2AskUrl(bundle);
                break;
            // Passing a null flag stores a null flag extra in the thread screen's bundle.
            case bbs:
                link2Bbs(bundle, null);
                activity.intentDoActivity(activity, F_TopicDetail.class, false, bundle);
                isFinishCurrentActivity = true;
                break;
            case bultrasound:
                link2Bultrasound(bundle);
                break;
            case task:
                link2Task(bundle);
                break;
            case webcustom:
            case webgeneral:
                // Reads the url key, which getUrlParam fills either from a bare leading url via
                // defaultKeys or from an explicit url= pair.
                bundle.putString("url", parameters.get("url"));
                bundle.putBoolean("isNeedHelp", false);
                bundle.putBoolean("isNeedHead", true);
                bundle.putBoolean("isLoad", true);
                bundle.putBoolean("isHtmlTitle", true);
                // 默认获取分享份数
                bundle.putBoolean("isNeedGetShareData", true);
                bundle.putBoolean("isNeedBook", true);
                break;
            default:
                break;
        }
        return isFinishCurrentActivity;
    }

    /**
     * Starts a screen chosen by actionName, with extras built by the matching link2 helper.
     */
    private void redirectFunction(final Context activity, final String flag, final Bundle bundleNew) {
        Bundle bundle = new Bundle();
        final Intent intent = new Intent();
        // Context.startActivity from a non-Activity context requires a new task, so the flag is
        // set for every target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (actionName) {
            // A rejected url (error) and the question list start nothing; the method returns
            // before startActivity.
            case error:
            case consultation_list:
                return;
            case ask:
                link2Ask(bundle, flag);
                intent.setClass(activity, C_WebView.class);
                break;
            case bbs:
                link2Bbs(bundle, flag);
                intent.setClass(activity, F_TopicDetail.class);
                break;
            case bultrasound:
                link2Bultrasound(bundle);
                intent.setClass(activity, C_WebView.class);
                break;
            case task:
                link2Task(bundle);
                intent.setClass(activity, C_WebView.class);
                break;
            case webcustom:
                // With no caller bundle the page opens in the web view with the share script; with
                // one, the caller's extras are kept, the url is added and the knowledge screen
                // opens.
                if (bundleNew == null) {
                    link2WebCustom(bundle, flag);
                    intent.setClass(activity, C_WebView.class);
                } else {
                    bundle = bundleNew;
                    link2TimeLine(bundle);
                    intent.setClass(activity, TodayKnowledgeActivity.class);
                }
                break;
            case webgeneral:
                link2WebGeneral(bundle, flag);
                // Set on the intent itself; putExtras below adds the bundle's entries alongside
                // it.
                intent.putExtra("isShareCollect", false);
                // 默认获取分享份数
                bundle.putBoolean("isNeedGetShareData", true);
                bundle.putBoolean("isNeedBook", true);
                intent.setClass(activity, C_WebView.class);
                break;
            case askExpertDetail:
                link2AskExpertDetail(bundle, flag);
                intent.setClass(activity, AskExpertInfoActivity.class);
                break;
            case contractions:
                intent.setClass(activity, U_Contractions.class);
                break;
            case fetalmovement:
                intent.setClass(activity, U_FetalMovement.class);
                break;
            case weightlog:
                intent.setClass(activity, U_RecordWeight.class);
                break;
            default:
                link2WebCustom(bundle, flag);
                intent.setClass(activity, C_WebView.class);
                break;
        }
        // Contractions, fetal movement and weight log add nothing, so their screens receive an
        // empty bundle.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * <b>function:</b> 解析action指定的url
     */
    private void getUrlParam() {
        // A fresh map on each call, so an empty or blank value leaves parameters empty rather than
        // null.
        parameters = new HashMap<String, String>();
        if (actionValue == null || actionValue.trim().length() == 0) {
            return;
        }
        // The query is split off only at a '?' past position 0; a value starting with '?' stays
        // whole.
        final int point = actionValue.indexOf("?");
        String[] val_data = null;
        if (point > 0) {
            final String firstPart = actionValue.substring(0, point);
            final String endPart = actionValue.substring(point + 1, actionValue.length());
            val_data = new String[] { firstPart, endPart };
        } else {
            val_data = new String[] { actionValue };
        }
        final List<String> listValues = new ArrayList<String>();
        if (val_data.length > 1) {
            for (int i = 0; i < val_data.length; i++) {
                if (val_data[i].indexOf("&") >= 0) {
                    final String[] vs_data = val_data[i].split("&");
                    for (final String v : vs_data) {
                        listValues.add(v);
                    }
                } else {
                    listValues.add(val_data[i]);
                }
            }
        } else {
            // Without a '?', the value is kept as one entry and not split on '&', so "a=1&b=2"
            // yields key a with value "1&b=2".
            for (final String v : val_data) {
                listValues.add(v);
            }
        }
        // 处理value
        if (listValues.size() > 0) {
            final int length = listValues.size();
            final String[] vals = listValues.toArray(new String[length]);
            if (defaultKeys.containsKey(actionName)
                    && (listValues.get(0).indexOf(http_perfix) == 0 || vals[0].indexOf(https_perfix) == 0)) {
                // 连接字符串含有http://格式
                vals[0] = defaultKeys.get(actionName) + "=" + vals[0];
            }
            for (int i = 0; i < vals.length; i++) {
                final String val = vals[i];
                // Pieces without '=' are ignored, so a bare url for an action without a default
                // key is lost.
                if (val.indexOf("=") >= 0) {
                    final String[] vs = val.split("=");
                    // Skips a piece with an empty or blank key or value, such as "k=" (split gives
                    // one element) or "=v".
                    if (vs == null || vs.length == 1 || vs[0] == null || vs[1] == null || vs[0].trim().length() == 0
                            || vs[1].trim().length() == 0) {
                        continue;
                    }
                    final String v = val.substring(vs[0].length() + 1, val.length());
                    parameters.put(vs[0], v);
                }
            }
        }
    }

    /**
     * <b>function:</b> 检测url，将论坛帖子链接跳转到appview方式 url中替换为tId处理
     */
    private void check4NativeCode() {
        // Only a url parameter is checked; actions that carry just tId or expert_id pass through
        // unchanged.
        if (parameters.containsKey("url")) {
            final String url = parameters.get("url");
            if (url.toLowerCase().indexOf(http_perfix) != 0 && url.toLowerCase().indexOf(https_perfix) != 0) {
                actionName = LinkActionEnum.error;
                return;
            }
            // 更改链接，进行内嵌跳转
            if (url != null
                    && (url.toLowerCase().indexOf(http_format_Bbs) == 0
                            || url.toLowerCase().indexOf(http_format_3gBbs) == 0
                            || url.toLowerCase().indexOf(https_format_Bbs) == 0 || url.toLowerCase().indexOf(
                            https_format_3gBbs) == 0)) {
                // Matching a forum thread prefix replaces the web view with the native thread
                // screen when an id can be found.
                change2Bbs();
            }
        }
    }

    private void change2Bbs() {
        // Splits the whole url on '-' and needs at least three pieces; the second piece is taken
        // as the thread id, so pieces [a, 123, b] give tId 123.
        final String[] vals = parameters.get("url").split("-");
        int tid = 0;
        // A non-numeric piece leaves tid at 0, which below keeps the original action and
        // parameters.
        if (vals.length >= 3) {
            try {
                tid = Integer.parseInt(vals[1]);
            } catch (final Exception e) {}
        }
        if (tid > 0) {
            actionName = LinkActionEnum.bbs;
            // Clearing drops url and every other parsed value, so the thread screen receives only
            // tId.
            parameters.clear();
            parameters.put("tId", String.valueOf(tid));
        }
    }

    private final void link2Bbs(final Bundle bundle, final String flag) {
        // tId comes either from change2Bbs or from the bbs default key; footer is passed only if
        // the value carried footer=.
        bundle.putString("tId", parameters.get("tId"));
        bundle.putString("footer", parameters.get("footer"));
        bundle.putString("flag", flag);
    }

    private final void link2Task(final Bundle bundle) {
        bundle.putString("url", parameters.get("url"));
        bundle.putBoolean("isHtmlTitle", true);
        bundle.putBoolean("isNeedHelp", false);
        bundle.putBoolean("isNeedHead", true);
    }

    private final void link2WebGeneral(final Bundle bundle, final String flag) {
        bundle.putString("url", parameters.get("url"));
        if (flag != null) {
            bundle.putString("flag", flag);
        }
        bundle.putBoolean("isNeedHelp", false);
        bundle.putBoolean("isNeedHead", true);
        bundle.putBoolean("isHtmlTitle", true);
        // 默认获取分享份数
        bundle.putBoolean("isNeedGetShareData", true);
        bundle.putBoolean("isNeedBook", true);
    }

    private final void link2WebCustom(final Bundle bundle, final String flag) {
        // The title comes from a title= pair in the value; it is null if the value has none.
        bundle.putString("url", parameters.get("url"));
        bundle.putString("title", parameters.get("title"));
        bundle.putBoolean("isNeedHead", true);
        bundle.putString("flag", flag);
        bundle.putString("eventId", "Article");
        bundle.putBoolean("isShare", true);
        // 模板解析
        final String insertJs =
                "javascript:window.onload=function()" + "{var title = document.getElementsByClassName('title')[0].innerText;"
                        + "var content = document.getElementsByClassName('earticle')[0].innerText;"
                        + "var url=window.location.href;" + "var typeid = document.getElementsByClassName('fl')[0].innerText;"
                        + "var typeName = document.getElementsByClassName('flname')[0].innerText;"
                        + "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
                        + "appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);" + "}";
        // The script runs when the page loads, reads the first element of each named class and
        // hands title, text, url, type and start day to setShareMsgToady on the page's appuser
        // object.
        bundle.putString("insertJs", insertJs);
    }

    private final void link2TimeLine(final Bundle bundle) {
        bundle.putString("url", parameters.get("url"));
    }

    private final void link2Ask(final Bundle bundle, final String flag) {
        // Appends isback=0 as a further query pair and maps the type parameter to
        // answerNotification.
        bundle.putString("url", parameters.get("url") + "&isback=0");
        bundle.putString("answerNotification", parameters.get("type"));
        bundle.putString("flag", flag);
        bundle.putString("eventId", "ask");
    }

    private final void link2AskUrl(final Bundle bundle) {
        // Unlike link2Ask, this sets a fixed title, hides the header and adds no isback pair.
        bundle.putString("title", "问答");
        bundle.putBoolean("isNeedHelp", false);
        bundle.putBoolean("isNeedHead", false);
        bundle.putString("eventId", "ask");
        bundle.putString("url", parameters.get("url"));
    }

    private final void link2AskExpertDetail(final Bundle bundle, final String flag) {
        // The id comes from a bare-url default key or an expert_id= pair; the flag argument is not
        // copied.
        bundle.putString("expert_id", parameters.get("expert_id"));
    }

    private final void link2Bultrasound(final Bundle bundle) {
        bundle.putString("url", parameters.get("url"));
        // Fixed title and event id; unlike the other web targets this one turns the help view on.
        bundle.putString("title", "B超单解读");
        bundle.putString("eventId", "B-ultrasonic");
        bundle.putBoolean("isNeedHelp", true);
        bundle.putBoolean("isNeedHead", true);
    }

}
