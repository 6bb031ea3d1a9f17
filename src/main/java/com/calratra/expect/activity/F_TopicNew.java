/*
 * Lets the user write and submit a new topic, with optional images and the user's city.
 * F_TopicSubmitView passes the title, content and image paths to sendMSg. sendMSg checks that
 * neither field is empty and that the user is logged in, then calls requestService(title,
 * content). That method builds URL-encoded form fields and, when images are attached, uploads them
 * first through UpLoadMoreImage, whose callback adds img_list before senddata posts. doCommand
 * reads the reply's code to decide whether to open the new topic, broadcast and close, send a
 * message back to the caller, or show an error. isRequesting and the progress dialog are shared by
 * every step and are released on each exit path.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.ui.ProgressAlertDialog;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.gaode.Near2Location;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;
import com.calratra.expect.util.view.F_TopicSubmitView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class F_TopicNew extends MyActivity {

    @BindView(id = R.id.f_topic_new_rl_root)
    private RelativeLayout rlRoot;
    private F_TopicSubmitView topicSubmitView;
    //帖子id
    private String tid;
    //小组id
    private String fid;
    // 地点
    String location;
    // 孕期
    String manternity;
    /** 是否请求完成 */
    private boolean isRequesting;
    /** 该账号的实体类 */
    private EnterEntity enterEntity;
    private KJFileParams params;
    private String path;
    private ArrayList<String> upLoadimageList = null;
    private Near2Location nl;
    StringBuffer buffer = new StringBuffer();
    private String imageurl;
    private final int FINISH=1;
	private String userNameString;
	KJHttpDes kjHttp;
    File file;
    Handler handler=new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			default:
				break;
			}
    	};
    };
    ProgressAlertDialog alertDialog = null;
    
    @Override
    public void getBundle(Bundle bundle) {
        // fid may be missing; an empty fid makes the post send app_period instead and makes a
        // successful reply broadcast and close rather than open the topic.
        fid = bundle.getString("fid");
    }

    @Override
    public void init() {
        enterEntity = AccountStatus.getAccountStatusInstance().getEnterEntity();
        topicSubmitView = new F_TopicSubmitView(this);
        topicSubmitView.setNumOfWordsHide(true);
        rlRoot.addView(topicSubmitView.getView());
        
        UserMsgEntityDAO dao=new UserMsgEntityDAO(aty);
        UserMsgEntity usermsgEntity= dao.select();
        if (usermsgEntity!=null) {
			manternity=usermsgEntity.getSelectUseDate();
		}
        
        setListener();
    }

    /**
     * 各种监听
     */
    private void setListener() {
        topicSubmitView.setListeners(new F_TopicSubmitView.SubmitListener() {
			
			@Override
			public void sendMSg(String title, String content,ArrayList<String> upLoadimageList) {
				// Trimming first means a title or content made only of spaces is rejected just
				// like an empty one.
				if (StringUtils.isEmpty(title.trim())||StringUtils.isEmpty(content.trim())) {
					Toast.makeText(F_TopicNew.this, "内容和标题都不能为空哦！", 1000).show();return ;
				}else{
					F_TopicNew.this.upLoadimageList=upLoadimageList;
					// enterEntity is read again on each send; null means no login, so the login screen
					// opens instead.
					enterEntity = AccountStatus.getAccountStatusInstance().getEnterEntity();
					if (enterEntity!=null) {
						requestService(title,content);
					}else {
						intentDoActivity(aty, A_Enter.class);
					}
				}
			}
			
			
			@Override
			public void pic() {
				PhotoUtil.callPic(F_TopicNew.this);
			}
			
			@Override
			public void face() {
				
			}
			
			@Override
			public void cancel() {
				onTouchBack();
			}
			
			@Override
			public void camera() {
				PhotoUtil.photo(F_TopicNew.this);
			}
			
			@Override
			public void displayedPhotograph(ImageView ivPhotographInFoot,
					String path) {
				// A non-null tag marks that a photo is shown; tapping it opens the pager with its
				// header and delete options under request code 125125.
				if (ivPhotographInFoot.getTag() != null) {
                    Intent intent = new Intent(F_TopicNew.this, ImagePagerActivity.class);
                    intent.putExtra("is_need_head", true);
                    intent.putExtra("is_need_delete", true);
                    String[] urls = {path};
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", 0);
                    startActivityForResult(intent, 125125);
                }
				
			}
		});

    }

    @Override
    public void requestService() {
      
    }


    /**
     * 发送帖子的网络请求
     */
    public void requestService(String title,String content) {
		// A new progress dialog is created for each send; every failure path and doCommand cancel
		// it.
		alertDialog=new ProgressAlertDialog(this);
		alertDialog.show();
    	// Sends are ignored while a post is in flight. The flag is cleared in doCommand's finally,
    	// in onFailure or when the image upload fails.
    	if (!isRequesting) {
    		isRequesting=true;
    		HttpConfig config=new HttpConfig();
    		// Connect and read timeouts are both 30 seconds, since this request may follow an
    		// image upload.
    		config.setConnectTimeOut(30000);
    		config.setReadTimeout(30000);
    		kjHttp=new KJHttpDes(this,config);
    		params= new KJFileParams();
    		params.put("arg", "send_thread");
    		params.put("source", "android");
                // Posts with a group id go to that group; otherwise the stored "app_period"
                // preference, or "" if none is stored, is sent in its place.
                if (!StringUtils.isEmpty(fid)) {
                    params.put("fid", fid);
				}else {
					params.put("app_period", SharePrefUtil.getString(aty, "app_period", ""));
				}
    		try {
				userNameString = enterEntity.getUserName();
				// The user name, subject and message are each URL-encoded as UTF-8 before they are
				// added to params.
				userNameString = URLEncoder.encode(userNameString, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    		params.put("username", userNameString);
    		params.put("uid", enterEntity.getUserId());
    		try {
    			title = URLEncoder.encode(title, "utf-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		params.put("subject", title);
    		try {
    			content = URLEncoder.encode(content, "utf-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		params.put("message", content);
      
    		// When a city is known, the 市 character is removed, so a value ending in it is sent
    		// without that suffix.
    		if (!StringUtils.isEmpty(Logo.city)) {
    			if (Logo.city.contains("市")) {
    				params.put("geoloc",  Logo.city.replace("市", ""));
    			}else {
    				params.put("geoloc",  Logo.city);
    			}
			}
    		
	
    		// With images attached, the post waits for the upload: on code 1 the returned imageurl
    		// becomes img_list and senddata runs; on any other code the dialog closes and the
    		// guard is cleared.
    		if (upLoadimageList!=null&&upLoadimageList.size()!=0) {
    			new UpLoadMoreImage().upLoadImageRequest(0, upLoadimageList, enterEntity.getUserId(), new UpLoadImageCallBack() {
					
					@Override
					public void finish(int code ,String imageurl) {
						if (code==1) {
							params.put("img_list", imageurl);
		                        senddata();
						}else {
							alertDialog.cancel();
							isRequesting = false;
							ToastUtil.toast(F_TopicNew.this, "提交失败");
						}
					}
				});
    			return;
			}
    		
		senddata();
    	}
    }
    
    private void senddata() {
    		// kjHttp and params must already be set by requestService(title, content); network
    		// failure shows a toast, clears the guard and closes the dialog.
    		kjHttp.post("http://open.api.example/app/bbs/sendthread?", params, new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String obj, int gCode, String gMsg) {
				doCommand(obj);
			}
    	
    	@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			
			ToastUtil.toast(F_TopicNew.this, "网络异常");
			isRequesting = false;
			alertDialog.cancel();
		}
    	});
    }

    @Override
    public void doCommand(String obj) {
        try {
        		if (file!=null&&file.isFile()) {
				file.delete();
			}
        	JSONObject jObj=new JSONObject(obj);
        	int code=jObj.getInt("code");
        	String msg=jObj.getString("msg");
        	// Each entry of the optional textArray is joined with a newline and shown as a toast,
        	// so ["a","b"] is shown as "a\nb\n".
        	JSONArray jsonArray= jObj.optJSONArray("textArray");
        	String addBeans="";
        	if (jsonArray!=null) {
        		for (int i = 0; i < jsonArray.length(); i++) {
        			addBeans+= jsonArray.get(i)+"\n";
				}
        	}
        	Toast.makeText(aty, addBeans,Toast.LENGTH_SHORT).show();
        	// A code of 1 means the post succeeded; with a fid, the new tid from data is opened in
        	// F_TopicDetail marked as the user's own, and this screen closes.
        	if (code==1) {
        		if (StringUtils.isEmpty(fid)) {
        			Intent intent =new Intent();
        			intent.setAction(BbsMainActivity.DINGWEI);
        			sendBroadcast(intent);
        			finish();
				}else{
				tid = jObj.getJSONObject("data").getString("tid");
            Bundle bundle=new Bundle();
            bundle.putString("tId", tid);
            bundle.putString("is_my", "1");
            intentDoActivity(F_TopicNew.this, F_TopicDetail.class,false, bundle);
            onTouchBack();
			}
		}else if (code>1) {//code大于1时把消息返回给上一页
			Intent intent=new Intent();
			intent.putExtra("msg", msg);
			setResult(0, intent);
		    finish();
		}else{
			ToastUtil.toast(F_TopicNew.this, msg);
		}
       alertDialog.cancel();
        } catch (JSONException e) {
           ToastUtil.printErr(e);
            alertDialog.cancel();
            ToastUtil.toast(F_TopicNew.this, "提交失败,请稍后再试");
            return;
        }finally {
        	isRequesting = false;
        }
    }
    
    @Override
    public void setRootView() {
        setContentView(R.layout.f_topic_new);
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        // The soft keyboard is set to stay hidden so it does not remain open after this screen
        // finishes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		finish();
    }

    /**
     * Hides the keyboard that belongs to the given view's window, using the activity's input
     * method service.
     */
    public static void hideSoftInputAlways(Activity activity, View view) {
    	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * UpLoadMoreImage reports through this interface: code 1 means the upload succeeded and
     * imageurl is sent as img_list.
     */
    public interface UpLoadImageCallBack {
		
		public void finish(int code ,String imageurl);
	}
}
