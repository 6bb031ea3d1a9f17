/*
 * Shows a full-size, bottom-anchored reply dialog that wraps an F_TopicSubmitView, forces the soft
 * keyboard up and posts the typed reply to the forum server. Tapping send in the submit view calls
 * sendMSg, which stores the text and image list and then calls requestService. requestService
 * builds the form from the thread, the logged-in account and an optional quoted post, and uploads
 * any images first through UpLoadMoreImage. senddata then posts the form, and doCommand parses the
 * reply and reports SUCCESS or FAIL to an optional CallBack. isRequest is cleared before a request
 * and set back on each failure or response path, so taps made while a request is running are
 * ignored.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.ui.ProgressAlertDialog;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.F_TopicNew;
import com.calratra.expect.activity.ImagePagerActivity;
import com.calratra.expect.activity.Logo;
import com.calratra.expect.activity.gaode.Near2Location;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.F_TopicDetailEntitys;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.utils.StringUtils;

public class F_ReplyAlertView extends Dialog implements ViewPage {
    
    private F_TopicSubmitView topicSubmitView = null;
    private MyActivity activity = null;
    private EditText f_topic_submit_et_content_in_body;
    private ProgressAlertDialog alertDialog;
    private Window window = null;
    private F_TopicDetailEntitys topicDetailEntitys;
    /**
     * Source of the fid and tid sent with every reply.
     */
    F_TopicDetailEntitys.F_TopicDetailInfo threadInfo = null;
    private AccountStatus accountStatus = null;
    private ArrayList<String> upLoadimageList = null;
    StringBuffer buffer = new StringBuffer();
    private Near2Location nl;
    /**
     * When non-null, requestService adds quote fields for this post; only the three-argument
     * constructor sets it.
     */
    private F_TopicDetailEntitys.F_TopicDetailEntity quoteTopic = null;
    /**
     * Set by sendMSg, then overwritten with its UTF-8 URL-encoded form inside requestService.
     */
    private String content = null;
    /**
     * Send guard: false while a request is running, set back to true on every exit path of
     * requestService, senddata and the upload callback.
     */
    private Boolean isRequest = true;
    private CallBack callBack;
    /**
     * Built in requestService and read later by the image-upload callback and senddata, so both
     * must see the same instance.
     */
    private KJFileParams params;
    private String userNameString;
    protected String path;  

    /**
     * Reply without a quote; getThreadInfo is called here, so topicDetailEntitys must not be null,
     * and init builds the whole UI at once.
     */
    public F_ReplyAlertView(MyActivity activity, F_TopicDetailEntitys topicDetailEntitys) {
        super(activity, R.style.F_ReplyAlert);
        this.activity = activity;
        this.topicDetailEntitys = topicDetailEntitys;
        this.threadInfo = topicDetailEntitys.getThreadInfo();
        accountStatus = AccountStatus.getAccountStatusInstance();
        init();
    }
    
    /**
     * Same as the two-argument constructor, but also records the post whose author and text
     * requestService sends as quote fields.
     */
    public F_ReplyAlertView(MyActivity activity, F_TopicDetailEntitys topicDetailEntitys, F_TopicDetailEntitys.F_TopicDetailEntity quoteTopic) {
        super(activity, R.style.F_ReplyAlert);
        this.activity = activity;
        this.topicDetailEntitys = topicDetailEntitys;
        this.threadInfo = topicDetailEntitys.getThreadInfo();
        this.quoteTopic = quoteTopic;
        accountStatus = AccountStatus.getAccountStatusInstance();
        init();
    }
    

    @Override
    public void init() {
        // The submit view supplies the whole editor; its title field is hidden because
        // requestService never sends a title.
        topicSubmitView = new F_TopicSubmitView(activity);
        topicSubmitView.setTitleInBodyHide(true);
        topicSubmitView.setTitleInHead("回帖");
        View view = getLayoutInflater().inflate(
                R.layout.f_reply, null);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout llContainer = (LinearLayout) view
                .findViewById(R.id.f_reply_ll_contianer);

        llContainer.addView(topicSubmitView.getView());
        setContentView(view);
        window = this.getWindow();
        // Keeps the keyboard shown and resizes the window above it, so the editor's footer stays
        // visible.
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.F_ReplyAlert_Anim);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Must run after topicSubmitView exists, because it registers on that view's controls.
        setListener();
        // The content field is taken from the submit view so this dialog can show and hide the
        // keyboard for it.
        f_topic_submit_et_content_in_body = (EditText) this.topicSubmitView.getView().findViewById(R.id.f_topic_submit_et_content_in_body);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(f_topic_submit_et_content_in_body,InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        
    }
    
    private void setListener() {
        topicSubmitView.setListeners(new F_TopicSubmitView.SubmitListener() {
            @Override
            public void sendMSg(String title, String content, ArrayList<String> upLoadImages) {

                // Empty content, as StringUtils.isEmpty judges it, never reaches the server; the
                // title argument is ignored.
                if (!StringUtils.isEmpty(content)) {
                    F_ReplyAlertView.this.content = content;
                    upLoadimageList = upLoadImages;
                    // A second tap before the first request ends does nothing, because isRequest
                    // is still false.
                    if (isRequest) {
                        isRequest = false;
                        hideSoftInputAlways(activity, f_topic_submit_et_content_in_body);
                        requestService();
                        
                    }
                } else {
                    Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT)
                            .show();
                }
            }


            @Override
            public void face() {

            }

            @Override
            public void camera() {
                PhotoUtil.photo(activity);
            }


            @Override
            public void pic() {
                PhotoUtil.callPic(activity);
            }

            @Override
            public void displayedPhotograph(ImageView ivPhotographInFoot, String path ) {

                // The pager opens only when the thumbnail carries a tag, and it shows just this
                // one path; the result returns to the activity under request code 125125.
                if (ivPhotographInFoot.getTag() != null) {
                    Intent intent = new Intent(activity,
                            ImagePagerActivity.class);
                    intent.putExtra("is_need_head", true);
                    intent.putExtra("is_need_delete", true);
                    String[] urls=new String[1];
                    urls[0]=path;
                    intent.putExtra("image_urls",urls);
                    intent.putExtra("image_index", 0);
                    activity.startActivityForResult(intent,125125);
                }

            }

            @Override
            public void cancel() {
                // Dismisses the dialog first, then hides the keyboard bound to the content field.
                F_ReplyAlertView.this.cancel();
                hideSoftInputAlways(activity, f_topic_submit_et_content_in_body);
            }

        });
    }

    @Override
    public void setMessage(Object data) {
    }

    @Override
    public void requestService() {
    	
        // A new progress dialog is shown for each request and closed on every exit path below.
        alertDialog=new ProgressAlertDialog(activity);
        alertDialog.show();
        String fid = threadInfo.getFid();
        String tid = threadInfo.getTid();
        EnterEntity enterEntity = accountStatus.getEnterEntity();
        params = new KJFileParams();
        params.put("arg", "send_post");
        params.put("fid", fid);
        params.put("tid", tid);
        // geoloc is sent only for a non-empty Logo.city, with every 市 character removed from it.
        if(!StringUtils.isEmpty(Logo.city)){
        	if(Logo.city.contains("市")){
        		params.put("geoloc", Logo.city.replace("市", ""));
        	}else {
        		params.put("geoloc", Logo.city);
			}
        	
        }
        // Without a logged-in user, nothing is sent and the progress dialog is closed again.
        if (enterEntity != null) {
            params.put("uid",enterEntity.getUserId());
            try {
                userNameString=enterEntity.getUserName();
                // The user name is sent URL-encoded as UTF-8; if encoding throws, the raw name is
                // sent.
                userNameString = URLEncoder.encode(userNameString, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("username", userNameString);
            try {
                content = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("message",content);
            params.put("source","android");
            // quote_msg_user joins the quoted author's nickname, two spaces, a fixed label and the
            // dateline that DateUtil formats with the given year-month-day pattern.
            if (quoteTopic != null) {
                String dateline = DateUtil.timestampToString(quoteTopic.getDateline(), "yyyy年MM月dd");
                String quoteMsgUser = quoteTopic.getUserinfo().getNickName() + "  发表于" + dateline;
                String quoteMsgText = quoteTopic.getMessage();
                params.put("quote_msg_user", quoteMsgUser);
                params.put("quote_msg_text", quoteMsgText);
                params.put("authorid", quoteTopic.getAuthorid());
            }
            
            // With images, posting waits for the upload: status 1 adds the returned string as
            // img_list and posts. Any other status closes the progress dialog and re-arms
            // isRequest so the user can retry.
            if (upLoadimageList != null && upLoadimageList.size() != 0) {
                new UpLoadMoreImage().upLoadImageRequest(0, upLoadimageList,enterEntity.getUserId(), new F_TopicNew.UpLoadImageCallBack() {
                    @Override
                    public void finish(int status, String images) {
                        if (status == 1) {
                            params.put("img_list", images);
                            senddata();
                        } else {
                            isRequest = true;
                            alertDialog.cancel();
                            ToastUtil.toast(activity, "提交失败");
                        }

                    }
                });
            } else {
                // With no images attached, the form is posted at once.
                senddata();
            }
        } else {
            isRequest = true;
            alertDialog.cancel();
        }
    }
    
    /**
     * Posts params with 30-second connect and read timeouts; both callbacks close the progress
     * dialog and re-arm isRequest before anything else runs.
     */
    private void senddata(){
    	  HttpConfig config = new HttpConfig();
          config.setConnectTimeOut(30000);
          config.setReadTimeout(30000);
          KJHttpDes kjHttp = new KJHttpDes(activity,config);
          kjHttp.post("http://open.api.forum.example/app/bbs/sendpost?", params, new HandshakeStringCallBack(activity, false){
            @Override
            public void onHandshakeSuccess(String data,int code,String msg) {
            	alertDialog.cancel();
                isRequest = true;
                doCommand(data);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	// The base class's failure handling runs before the local toast.
            	super.onFailure(t, errorNo, strMsg);
            	alertDialog.cancel();
                isRequest = true;
                Toast.makeText(activity, "网络请求失败",Toast.LENGTH_SHORT).show();
            }
            
          }
           
			);

    }
    
    
    
    @Override
    public void doCommand(String data) {

        try {

            JSONObject json = new JSONObject(data);
            int i = json.getInt("code");
            JSONArray array = json.getJSONArray("textArray");
            String result = "";
            for (int j = 0; j < array.length(); j++) {
                result = result + array.get(j) + "\n";
            }
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            json.getString("msg");
            if (i >= 1) {
                cancel();
                if(callBack!=null){
                	callBack.sendState(CallBack.SUCCESS);
                }
            } else {
                if(callBack!=null){
                	callBack.sendState(CallBack.FAIL);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    public CallBack getCallBack() {
		return callBack;
	}

	/**
	 * Optional; when none is set, the outcome is only shown as toasts.
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	


	@Override
    public View getView() {
        return null;
    }
	
	/**
	 * doCommand passes SUCCESS (1) or FAIL (2) to sendState.
	 */
	public static interface CallBack{
		
		int SUCCESS=1;
		int FAIL=2;
		
		public void sendState(int state);
		
	}
	
	public static interface ReplyListening{
		
		int SUCCESS=1;
		int FAIL=2;
		
	}
	
	
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			ret=getWindow().superDispatchTouchEvent(ev)||onTouchEvent(ev); 
		}
        return ret;
    }
	
	/**
	 * True only when v is an EditText and the point lies outside its window bounds; edges count as
	 * outside. For a field at (0,100) sized 300x50, a tap at (10,120) keeps the keyboard and one
	 * at (10,200) hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ret = false;
		if (v != null) {
			if (v instanceof EditText) {
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					ret = false;
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Hides the keyboard for whatever window the given view is attached to, whatever input mode
	 * showed it.
	 */
	public static void hideSoftInputAlways(Activity activity,View view) {
		InputMethodManager mInputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	
	 
}
