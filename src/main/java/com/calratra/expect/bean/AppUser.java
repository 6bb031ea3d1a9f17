/*
 * Bridges web pages and the host activity: methods marked @JavascriptInterface take strings, often
 * JSON, from page scripts and turn them into native actions such as starting activities, showing
 * dialogs or toasts, and sending local or global broadcasts. Share requests are parsed into
 * ShareEntity objects kept in four separate fields, which are exposed through getters or sent out
 * in a "share" broadcast. Login state comes from AccountStatus: isEnter copies the signed-in user
 * id into setUserId, which also derives an encoded id and raises the entered flag. The static
 * success and fail fields hold callback names handed over by the page. Most methods need the
 * activity set by a non-default constructor.
 */
package com.calratra.expect.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsTopicListActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.InfoEditActivity;
import com.calratra.expect.activity.Logo;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.activity.UserEnterSelectStateActivity;
import com.calratra.expect.activity.step.RememberStepActivity;
import com.calratra.expect.des.DES;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.CommonPersonDialog;
import com.calratra.expect.util.view.TakePhotoDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

/**
 * One instance serves one activity and, optionally, one social-share controller that openShare
 * hands to the share dialog.
 */
public class AppUser {
    private int userId;
    /**
     * Encoded form of userId, written only by setUserId; it stays null until an id is set, or if
     * encoding throws.
     */
    private String userIdDes = null;
    private int week;
    private Activity activity = null;
    private boolean isEnter = false; //用于设置检测是否登录的临时变量
    /**
     * Four independent share slots: shareEntity is filled by setShareMsgToady and setShareMsgAsk
     * and shown by openShare; shareEntityForArtical by the four-argument getShareContent;
     * shareEntityNormal by the three-argument getShareContent and both AppShare forms;
     * shareEntityNormalForH5 by setAppShare.
     */
    private ShareEntity shareEntity;
    private ShareEntity shareEntityForArtical;
    private ShareEntity shareEntityNormal;
    private ShareEntity shareEntityNormalForH5;
    private String birthday = null;
    // 分享h5回调，webview判断是否点击了分享
    String isShareForH5 = null;

    public ShareEntity getShareEntityForArtical() {
        return shareEntityForArtical;
    }

    public void setShareEntityForArtical(ShareEntity shareEntityForArtical) {
        this.shareEntityForArtical = shareEntityForArtical;
    }

    public String getIsShareForH5(){
        return isShareForH5;
    }
    public void setIsShareForH5(String isShareForH5){
        this.isShareForH5 = isShareForH5;
    }

    public ShareEntity getShareEntityNormalForH5() {
        return shareEntityNormalForH5;
    }

    public void setShareEntityNormalForH5(ShareEntity shareEntityNormalForH5) {
        this.shareEntityNormalForH5 = shareEntityNormalForH5;
    }

    public ShareEntity getShareEntityNormal() {
        return shareEntityNormal;
    }

    public void setShareEntityNormal(ShareEntity shareEntityNormal) {
        this.shareEntityNormal = shareEntityNormal;
    }

    /**
     * Passed to C_MoreAlert in openShare; it stays null when the object is built with the
     * no-argument or single-argument constructor.
     */
    private com.umeng.socialize.controller.UMSocialService mController = null;
    @JavascriptInterface
	public String getBirthday() {
		return birthday;
	}
    public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
    @JavascriptInterface
	public boolean isEnter() {
    	// Reading the login state has a side effect: when AccountStatus reports success, the user
    	// id is parsed from its string form and stored through setUserId, which also sets isEnter
    	// to true. A non-numeric id makes parseInt throw out of this call. When not signed in, the
    	// stored flag is returned unchanged, so a flag set earlier stays true.
    	AccountStatus accountStatus =AccountStatus.getAccountStatusInstance();
		if(accountStatus.isSucceed()) {
			setUserId(Integer.parseInt(accountStatus.getEnterEntity().getUserId()));
		}
		return isEnter;
	}
	public void setEnter(boolean isEnter) {
		this.isEnter = isEnter;
	}

	public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }
    
    @JavascriptInterface
    public int getWeek() {
        return week;
    }
    public void setWeek(int week) {
        this.week = week;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
    	// Encrypts the decimal text of the id with a DES instance keyed by "app", passes the
    	// result through DES.code16String and stores it as userIdDes. If either step throws, the
    	// trace is printed and userIdDes keeps its earlier value, but the id and the entered flag
    	// are still set.
    	DES des = new DES("app");
		String userIdDes = null;
		try {
			userIdDes = des.encrypt(userId+"");
			userIdDes = DES.code16String(userIdDes);
			setUserIdDes(userIdDes);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		setEnter(true);
        this.userId = userId;
    }
    @JavascriptInterface
    public String getUserIdDes() {
		return userIdDes;
	}
	public void setUserIdDes(String userIdDes) {
		this.userIdDes = userIdDes;
	}
	public AppUser() {

    }

    public AppUser(FragmentActivity activity,
            com.umeng.socialize.controller.UMSocialService mController2) {
        this.activity = activity;
        this.mController = mController2;
    }

    public AppUser(MyActivity activity) {
        this.activity = activity;
    }

    public AppUser(MyActivity activity, UMSocialService mController2) {
        this.activity = activity;
        this.mController = mController2;
    }

    @JavascriptInterface
    public void twoPage(String  href) {

        String url = "file:///android_asset/bultrasound/"+href;
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title", "B超单解读");
        bundle.putBoolean("isNeedHelp", true);
        bundle.putBoolean("isNeedHead", true);
        activity.startActivity(new Intent(activity,C_WebView.class).putExtras(bundle));
    }

    @JavascriptInterface
    public void goToEnter(String canshu, String success, String fail) {

        // The callback names go into the static fields shared by every instance before the login
        // screen opens, so code running after login can read them; canshu is ignored.
        this.success = success;
        this.fail = fail;
        activity.startActivity(new Intent(activity,A_Enter.class));
    }
    @JavascriptInterface
    public void goToEnter() {

        activity.startActivity(new Intent(activity,A_Enter.class));
    }
    @JavascriptInterface
    public void goToBack() {

        // The "back" action goes through LocalBroadcastManager, so only receivers registered with
        // it in this process hear it; posting with a 10 ms delay moves the send out of this call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("back"));
                //sendBroadcast() will go to Broadcast Receiver
            }
        }, 10);
    }
    /**
     * 方法描述： 提交
     * <p/>
     */
    @JavascriptInterface
    public void askSubmit(String data) {
        // An empty or null string is ignored. getString throws when expertName or expertId is
        // missing, which ends in the catch; isExpert is set only when the name is non-empty.
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String expertName = json.getString("expertName");
                String expertId = json.getString("expertId");
                Bundle bundle = new Bundle();
                bundle.putString("expertName", expertName);
                if(!StringUtils.isEmpty(expertName)){
                    bundle.putBoolean("isExpert", true);
                }
                bundle.putString("expertId", expertId);
            } catch (JSONException e) {
                e.printStackTrace();
                System.err.println(e.getMessage());
            }
        }
    }
    /**
     * Static, so a callback name written by any instance (goToEnter, openAppPhoto, AppShare,
     * AppSkip, getAppLBS) is seen by all instances, and each write replaces the one before.
     */
    public static String success = "";
    public static String fail = "";
    @JavascriptInterface
	public void setShareMsgToady(String source,String title, String content, String url, String typeName,String typeid,String day_start) {
		// Nothing is stored when source is null. day_start goes to
		// PregnanceDateFormatUtil.getPregnancyTime and element 0 of the result is put in front of
		// the title: times[0] = 12, typeName "Diet" and title "Soup" give the week prefix for 12,
		// then "Diet Soup". The url serves as id, copy URL and share URL.
		if(source!=null){
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.setCatid(source);
			shareEntity.setId(url);
			shareEntity.setCopyUrl(url);
    		int[] times = PregnanceDateFormatUtil.getPregnancyTime(day_start);
    		title = "孕"+times[0]+"周 " + typeName+" "+title;
			shareEntity.setTitle(title);
			shareEntity.setContent(content);
			shareEntity.setUrl(url);
			// The attached T_ArticleCollectEntity repeats the composed title, content and url with
			// the type fields and the current date; the finished entity then replaces shareEntity.
			T_ArticleCollectEntity articleCollectEntity  = new T_ArticleCollectEntity();
			articleCollectEntity.setContent(content);
			articleCollectEntity.setDate(new Date());
			articleCollectEntity.setTitle(title);
			articleCollectEntity.setUrl(url);
			articleCollectEntity.setTypeid(typeid);
			articleCollectEntity.setTypeName(typeName);
			shareEntity.setEntity(articleCollectEntity);
			setShareEntity(shareEntity);
		}
	}
    /**
     * 查看大图
     */
    @JavascriptInterface
	public void showPicture(String data) {
    	JSONObject json;
		try {
			// Expects JSON holding from, position and a data array of image URL strings; getString
			// and getInt throw when from or position is missing, and the viewer then never opens.
			json = new JSONObject(data);
			String from = json.getString("from");
			int position = json.getInt("position");
			if(json.isNull("ext")){
			}else{
			String	ext = json.getString("ext");
		}
			JSONArray jsonData = json.getJSONArray("data");
			ArrayList<ShortcutPictureEntity> entities = new ArrayList<ShortcutPictureEntity>();
			// Each string in data becomes one ShortcutPictureEntity in the same order, so position
			// indexes straight into this list.
			for (int i = 0; i < jsonData.length(); i++) {
				ShortcutPictureEntity item = new ShortcutPictureEntity();
				String imgUrl = jsonData.getString(i);
				item.setImageUrl(imgUrl);
				entities.add(item);
			}
			Intent intent = new Intent(activity,ShortcutPictureViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putSerializable("entities", entities);
			// The viewer is set to show images only, with download on and title, content and
			// delete off.
			ShortcutPictureViewerActivity.Config config = new ShortcutPictureViewerActivity.Config();
			config.isNeedTitle = false;
			config.isNeedContent = false;
			config.isNeedDelete = false;
			config.isNeedDownload = true;
			bundle.putSerializable("config", config);
			intent.putExtras(bundle);
			// Started for a result with the viewer's own request code so the host activity can
			// tell its reply apart.
			activity.startActivityForResult(intent, ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * title content url catid
     *
     * @param source
     * @param title
     * @param content
     * @param url
     */
    @JavascriptInterface
    public void setShareMsgAsk(String source, String title, String content, String url, String userName, String birthday, String views,
                               String replies, String createDate) {
        // Same null-source guard as setShareMsgToady, but the title is kept as given and an
        // F_AskCollectEntity records the question's author, birthday, views, replies and creation
        // date.
        if (source != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setCatid(source);
            shareEntity.setId(url);
            shareEntity.setTitle(title);
            shareEntity.setContent(content);
            shareEntity.setUrl(url);
            shareEntity.setCopyUrl(url);
            F_AskCollectEntity articleCollectEntity = new F_AskCollectEntity();
            articleCollectEntity.setUserName(userName);
            articleCollectEntity.setBirthday(birthday);
            articleCollectEntity.setViews(views);
            articleCollectEntity.setReplies(replies);
            articleCollectEntity.setCreateDate(createDate);
            articleCollectEntity.setContent(content);
            articleCollectEntity.setDate(new Date());
            articleCollectEntity.setTitle(title);
            articleCollectEntity.setUrl(url);
            shareEntity.setEntity(articleCollectEntity);
            setShareEntity(shareEntity);
        }
    }

    @JavascriptInterface
    public void showCommonPersonAlert(String data) {
        if (!StringUtils.isEmpty(data)) {
            // Gson maps the page's JSON onto CommonUserInfo by field name; no catch surrounds
            // this, so malformed JSON throws out of the call.
            Gson gson = new Gson();
            CommonUserInfo commonUserInfo = gson.fromJson(data, CommonUserInfo.class);
            Bundle bundle = new Bundle();

            bundle.putSerializable("commonUserInfo", commonUserInfo);
            CommonPersonDialog commonPersonDialog = new CommonPersonDialog(activity, R.style.TakePhotoDialog, bundle);
            commonPersonDialog.show();
        }
    }

    @JavascriptInterface
    public void openShare() {
        // Only shareEntity is shown here, so a page must call setShareMsgToady or setShareMsgAsk
        // first; while it is null the call does nothing.
        if (shareEntity != null) {
            C_MoreAlert c_MoreAlert = new C_MoreAlert(activity,
                    shareEntity, mController);
            c_MoreAlert.show();
        }
    }

    @JavascriptInterface
    public void setUserMsg() {
    }

    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    @JavascriptInterface
    public void showTip(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void gotoBBSDetail(String tId) {
        if (!StringUtils.isEmpty(tId)) {
            try {
            	// An analytics event with type zhuanjia is logged before parsing. The argument is
            	// JSON carrying the topic id under tId; optString yields an empty string when the
            	// key is absent, so the detail screen can still open with an empty id.
            	HashMap<String, String> map = new HashMap<String, String>();
    			map.put("type", "zhuanjia");
    			//专家回答条目详情
    			MobclickAgent.onEvent(activity, "zjkj_jrtiezixiangq", map);
                JSONObject json = new JSONObject(tId);
                String tid = json.optString("tId");
                Bundle bundle = new Bundle();
                bundle.putString("tId", tid);
                Intent intent = new Intent(activity, F_TopicDetail.class);
                activity.startActivity(intent.putExtras(bundle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    //获取H5分享内容
    @JavascriptInterface
    public void getShareContent(String title,String content,String url) {
    	// Replaces shareEntityNormal with a non-collectable "normal" entity built from the three
    	// values; unlike AppShare, nothing is broadcast here.
    	shareEntityNormal  = new ShareEntity();
    	shareEntityNormal.setTitle(title);
    	shareEntityNormal.setContent(content);
    	shareEntityNormal.setUrl(url);
    	shareEntityNormal.setCollect(false);
    	shareEntityNormal.setCatid("normal");
    	this.shareEntityNormal = shareEntityNormal;
    }

    //获取首页文章H5分享内容
    @JavascriptInterface
    public void getShareContent(String source,String title,String content,String url) {
    	// Chosen by argument count from script: four arguments fill shareEntityForArtical with
    	// source as the category and an attached T_ArticleCollectEntity, leaving the copy URL
    	// unset.
    	shareEntityForArtical  = new ShareEntity();
    	shareEntityForArtical.setCatid(source);
		shareEntityForArtical.setTitle(title);
		shareEntityForArtical.setContent(content);
		shareEntityForArtical.setUrl(url);

		T_ArticleCollectEntity articleCollectEntity  = new T_ArticleCollectEntity();
		articleCollectEntity.setContent(content);
		articleCollectEntity.setDate(new Date());
		articleCollectEntity.setTitle(title);
		articleCollectEntity.setUrl(url);
		shareEntityForArtical.setEntity(articleCollectEntity);

    	this.shareEntityForArtical = shareEntityForArtical;
    }
    /**
     * 打电话
     * @param phone
     */
    @JavascriptInterface
    public void getPhoneNum(String phone) {
		String phoneNum = null;
		try {
			// ACTION_DIAL only puts the number into the dialer for the user to confirm, so no call
			// permission is needed.
			JSONObject json = new JSONObject(phone);
			phoneNum = json.optString("phoneNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Intent intent = new Intent(Intent.ACTION_DIAL ,
                                   Uri.parse("tel:"+phoneNum));
        activity.startActivity(intent);
	}
    
    @JavascriptInterface
	public void openAppPhoto(String canshu, String success, String fail) {
        // Stores the callback names in the static fields, then shows TakePhotoDialog; canshu is
        // ignored.
        this.success = success;
        this.fail = fail;
        new TakePhotoDialog(activity, R.style.TakePhotoDialog).show();
    }
    
    @JavascriptInterface
	public void AppShare(String shareContent) {
    	String title = null;
    	String content = null;
    	String url = null;
    	String image = null;
    	try {
			// Pulls title, content, url and images from the JSON; the loop leaves image holding
			// the last entry of images, or null when the array is missing or empty.
			JSONObject jsonObject = new JSONObject(shareContent);
			 title = jsonObject.optString("title");
			 content = jsonObject.optString("content");
			 url = jsonObject.optString("url");
			 JSONArray optJSONArray = jsonObject.optJSONArray("images");
			 if(null != optJSONArray){
				 for (int i = 0; i < optJSONArray.length(); i++) {
					 image = optJSONArray.optString(i);
				}
			 }
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// With a url, a Sina-enabled "normal" entity is built and broadcast. Without one, the page
    	// is made to call this method again with its document title, description meta content and
    	// location, so the second pass has a url. The retry goes through the static
    	// C_WebView.webview, so that view must exist when this branch runs.
    	if(!StringUtils.isEmpty(url)){
    		shareEntityNormal = new ShareEntity();
        	shareEntityNormal.setCatid("normal");
        	shareEntityNormal.setTitle(title);
        	shareEntityNormal.setUrl(url);
        	shareEntityNormal.setContent(content);
        	shareEntityNormal.setImgUrl(image);
        	shareEntityNormal.setSina(true);
		}else {
			C_WebView.webview.post(new Runnable() {
			    public void run() {
					C_WebView.webview.loadUrl("javascript:window.appuser.AppShare(JSON.stringify({title:document.title,content:document.querySelector('meta[name=\"description\"]').getAttribute('content'),url:window.location.href}));");
			    }
			});
			return;
		}
    	// The delayed local broadcast carries the entity as an extra under "share", which compiles
    	// only because ShareEntity is Serializable or Parcelable.
    	if(shareEntityNormal!=null){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("share").putExtra("share", shareEntityNormal));
			        //sendBroadcast() will go to Broadcast Receiver
			    }
			}, 10);
    	}
	}

	@JavascriptInterface
	public void AppShare(String canshu,String shareContent) {
    	String title = null;
    	String content = null;
    	String url = null;
    	String image = null;
    	try {
			JSONObject jsonObject = new JSONObject(shareContent);
			 title = jsonObject.optString("title");
			 content = jsonObject.optString("content");
			 url = jsonObject.optString("url");
			 // Same flow as the one-argument AppShare, except canshu is stored in the static
			 // success field. The retry script calls the one-argument form, so success keeps this
			 // value through the second pass.
			 success = canshu;
			JSONArray optJSONArray = jsonObject.optJSONArray("images");
			if(null != optJSONArray){
				for (int i = 0; i < optJSONArray.length(); i++) {
					image = optJSONArray.optString(i);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	if(!StringUtils.isEmpty(url)){
    		shareEntityNormal = new ShareEntity();
        	shareEntityNormal.setCatid("normal");
        	shareEntityNormal.setTitle(title);
        	shareEntityNormal.setUrl(url);
        	shareEntityNormal.setContent(content);
        	shareEntityNormal.setImgUrl(image);
        	shareEntityNormal.setSina(true);
		}else {
			C_WebView.webview.post(new Runnable() {
			    public void run() {
					C_WebView.webview.loadUrl("javascript:window.appuser.AppShare(JSON.stringify({title:document.title,content:document.querySelector('meta[name=\"description\"]').getAttribute('content'),url:window.location.href}));");
			    }
			});
			return;
		}
    	if(shareEntityNormal!=null){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("share").putExtra("share", shareEntityNormal));
			        //sendBroadcast() will go to Broadcast Receiver
			    }
			}, 10);
    	}
	}
  
	@JavascriptInterface
	public void AppSkip(String type) {
		String skipType = null;
		String forum_name= null;
		int fid = 0;
		String time = null;
		String date = null;
		String title = null;
		// Dispatches on the type field of the JSON; every matched branch returns, while an unknown
		// type or a non-JSON string does nothing. success is overwritten with the page's value,
		// empty when absent, before dispatch.
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		if(!StringUtils.isEmpty(type)){
			try {
				JSONObject jsonObject = new JSONObject(type);
				 skipType = jsonObject.optString("type");
				 forum_name = jsonObject.optString("forum_name");
				 fid = jsonObject.optInt("fid");
				 time = jsonObject.optString("time");
				 date = jsonObject.optString("date");
				 title = jsonObject.optString("title");
				 success = jsonObject.optString("success");

				// optString gives an empty string for a missing type, so skipType is never null
				// here and simply matches no branch.
				if(skipType.equals("backHome")){
					//回到首页
					activity.sendBroadcast(new Intent().setAction("change_skip"));
					activity.finish();
					return;
				}else if(skipType.equals("walk")){
					//去走走
					if (accountStatus.isSucceed()) {
						// Signed-in users go to the step screen, everyone else to login.
						activity.startActivity(new Intent(activity, RememberStepActivity.class));
						return;
					} else {
						activity.startActivity(new Intent(activity, A_Enter.class));
						return;
					}
				}else if(skipType.equals("bbsforum")){
					//跳转分区
					Bundle bundle = new Bundle();
					  // fid travels as text; a missing fid is 0 from optInt, giving "0".
					  bundle.putString("fid",fid+"");
					  bundle.putString("title",forum_name);
					  Intent intent = new Intent(activity,BbsTopicListActivity.class);
					  intent.putExtras(bundle);
					  activity.startActivityForResult(intent, 65446);
					  return;
				}else if(skipType.equals("profile")){
					//编辑个人资料
					if (accountStatus.isSucceed()) {
						Bundle bundle_info = new Bundle();
						Intent intent_info = new Intent(activity, InfoEditActivity.class);
						// Avatar URL, nickname and city of the signed-in user seed the edit
						// screen, started for result with request code 3333.
						EnterEntity enterEntity = accountStatus.getEnterEntity();
						String url = enterEntity.getAvatarUrl();
						String nickName = enterEntity.getNickName();
						String city = enterEntity.getCity();
						
						bundle_info.putString("url", url);
						bundle_info.putString("nickName", nickName);
						bundle_info.putString("city", city);
						intent_info.putExtras(bundle_info);
						activity.startActivityForResult(intent_info, 3333);
					
						return;
					} else {
						activity.startActivity(new Intent(activity, A_Enter.class));
						return;
					}
				}else if(skipType.equals("baby_profile")){
					//宝宝属性
					String manternity = null;
					// birthDate is null when UserMsgEntityDAO has no stored record.
					UserMsgEntity usermsgEntity = new  UserMsgEntityDAO(activity).select();
					if(usermsgEntity!=null){
						manternity = usermsgEntity.getSelectUseDate();
					}
					Bundle bundle = new Bundle();
					bundle.putString("birthDate", manternity);
					activity.startActivity(new Intent(activity, UserEnterSelectStateActivity.class).putExtras(bundle));
					return;
				}else if(skipType.equals("hotthread")){
					//话题列表
					activity.sendBroadcast(new Intent().setAction("quanzi"));
					activity.finish();
		            return;
				}else if(skipType.equals("evaluation")){
					//乐淘
					activity.sendBroadcast(new Intent().setAction("letao"));
					activity.finish();
		            return;
				}else if(skipType.equals("lecture")){
					//去课堂
					activity.sendBroadcast(new Intent().setAction("ketang"));
					// lecture sends two broadcasts in order, ketang then zhuanjia.
					activity.sendBroadcast(new Intent().setAction("zhuanjia"));
					activity.finish();
		            return;
				}else if(skipType.equals("market")){
					//android跳转应用商店的地址
					Uri uri = Uri.parse("market://details?id="+activity.getPackageName());
					Intent intent111 = new Intent(Intent.ACTION_VIEW, uri);
					intent111.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent111);
					return;
				}else if(skipType.equals("setting")){
					// Unlike the other branches, setting uses a local broadcast and carries date,
					// time and title as extras, each empty when absent.
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("setting").putExtra("date", date).putExtra("time", time).putExtra("title", title));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@JavascriptInterface
    public void getIsShare(String isShare) {
    	isShareForH5 = isShare;
	}
	
	@JavascriptInterface
	public void setAppShare(String shareContent) {
    	String title = null;
    	String content = null;
    	String url = null;
    	String image = null;
    	try {
			// Like AppShare, but it only stores shareEntityNormalForH5, with no Sina flag, no
			// broadcast and no retry; an empty url is kept as is. On a parse error the previous
			// entity remains.
			JSONObject jsonObject = new JSONObject(shareContent);
			 title = jsonObject.optString("title");
			 content = jsonObject.optString("content");
			 url = jsonObject.optString("url");
			 JSONArray optJSONArray = jsonObject.optJSONArray("images");
			 if(null != optJSONArray){
				 for (int i = 0; i < optJSONArray.length(); i++) {
					 image = optJSONArray.optString(i);
				}
			 }
			 shareEntityNormalForH5 = new ShareEntity();
			 shareEntityNormalForH5.setCatid("normal");
			 shareEntityNormalForH5.setTitle(title);
			 shareEntityNormalForH5.setContent(content);
			 shareEntityNormalForH5.setUrl(url);
			 shareEntityNormalForH5.setImgUrl(image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
	}
	
	//打开QQ聊天
	@JavascriptInterface
    public int webOpenQQ(String str, String canshu, String fail) {
		JSONObject jsonObject;
		String qq = null;
		try {
			// Returns a status to the page: 2 when str is not JSON, 1 after a toast when the
			// package checked below is not installed, 0 after starting the chat intent.
			jsonObject = new JSONObject(str);
			 qq = jsonObject.optString("qq");
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;//解析异常
		}
        // qq comes from optString, so a missing key gives an empty uin in the URL.
        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
		if(checkApkExist(activity, "com.tencent.mobileqq")){
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return 0;
		}else {
			Toast.makeText(activity, "请下载QQ客户端", Toast.LENGTH_LONG).show();
			return 1;//未安装QQ客户端
		}
	}
	
	/**
	 * 方法描述：判断某一应用是否安装<br>
	 * @param context
	 * @param packageName
	 * 应用的包名
	 * @return true：安装，false:未安装
	 */
	public boolean checkApkExist(Context context, String packageName) {
	    // Null or empty names return false at once; otherwise the full installed-package list is
	    // scanned for an exact name match, so the cost grows with the number of installed apps.
	    if (packageName == null || "".equals(packageName))
	        return false;
	    List<PackageInfo> list = activity.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
	    for (PackageInfo pkgInfo : list) {
	    	 if(pkgInfo.packageName.equals(packageName)){
	    		 return true;
	    	 }
		}
	    return false;
	}
	
	@JavascriptInterface
	public String getAppLBS(String canshu,String success,String fail) {
		// Answers synchronously from the static Logo.lat, Logo.lng and Logo.mAddress, and all
		// three must be non-empty. On success the location array is [lng, lat], Logo.mAddress
		// fills the city slot and the other text fields are empty; e.g. lng "116.4" and lat "39.9"
		// give {"location":["116.4","39.9"],"province":"","city":address,...}.
		this.success = success;
		this.fail= fail;
		String jsonString = "";
		if(!StringUtils.isEmpty(Logo.lat)&&!StringUtils.isEmpty(Logo.lng)&&!StringUtils.isEmpty(Logo.mAddress)){
			String[] location ={Logo.lng,Logo.lat};
			LocationModel locationModel = new LocationModel(location, "", Logo.mAddress, "", "");
			Gson gson = new Gson();
			jsonString = gson.toJson(locationModel);
			// The success path clears success and the failure path clears fail; failure returns an
			// empty string to the page.
			this.success = "";
			return jsonString.toString();
		}else{
			this.fail = "";
			return jsonString;
		}
		
	}
	
	/**
	 * Serialized by Gson, whose field names become the JSON keys, so renaming a field changes what
	 * the page receives.
	 */
	class LocationModel{
		String []location;

		public String[] getLocation() {
			return location;
		}

		public void setLocation(String[] location) {
			this.location = location;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		String province;
		String city;
		String district;
		String address;
		public LocationModel(String[] location, String province, String city,
				String district, String address) {
			super();
			this.location = location;
			this.province = province;
			this.city = city;
			this.district = district;
			this.address = address;
		}
		public LocationModel() {
		}
	}
	
	public void Setting() {
		
	}
	

	//获取当前网络连接状态
    
    @JavascriptInterface
    public String getNetState() {
		// Returns one of three strings: "wifi" when the active network is Wi-Fi, "no" when no
		// network reports CONNECTED, otherwise "liuliang". Wi-Fi is tested first, so a connected
		// Wi-Fi never reaches the second test.
		String netState = "liuliang";
		if (isWifi(activity)) {
			netState = "wifi";
		}else if(!isNetworkAvailable(activity)){
			netState = "no"; //无网
		}
		return netState;
	}
    public static boolean isWifi(Context context) {
        // Looks only at the active network and returns false when there is none.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    } 
    
    public boolean isNetworkAvailable(Activity activity){
       Context context = activity.getApplicationContext();
       ConnectivityManager connectivityManager  =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       if (connectivityManager == null) {
        return false;
       }else  {
        // Uses the application context and the full network list, returning true at the first
        // CONNECTED entry and printing each entry's state and type to standard output as it goes.
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null && networkInfo.length > 0) {
         for (int i = 0; i < networkInfo.length; i++) {
          System.out.println(i + "===状态===" +networkInfo[i].getState());
          System.out.println(i + "===类型===" +networkInfo[i].getTypeName());
          if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
           return true;
          }
         }
        }
       }
       return false;
      
      }
}
