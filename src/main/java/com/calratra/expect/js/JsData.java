/*
 * Holds javascript: URL strings that run script inside the currently loaded web page.
 */
package com.calratra.expect.js;

/**
 * HIDE_HEAD inserts a script element loading a remote app-global.js before the page's first script
 * tag. SHARE_ARTICLE, on window load, reads text from elements with the classes title, earticle,
 * fl, flname and day_start and passes it with the page URL to appuser.setShareMsgToady, so those
 * elements and that global must exist.
 */
public class JsData {

    /**
     * 去页面头部
     */
    public static final String HIDE_HEAD = "javascript:var hm = document.createElement(\"script\");"
            + "hm.src = 'https://static.example/assets/app/ask/js/" + "app-global.js';"
            + "var s = document.getElementsByTagName(\"script\")[0];"
            + "s.parentNode.insertBefore(hm,s);";

    /**
     * 分享文章
     */
    public static final String SHARE_ARTICLE="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";

}
