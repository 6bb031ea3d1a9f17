/*
 * Inflates a post editor layout with a head title, send and cancel buttons, title and content
 * fields, footer icons, a word counter and an image grid. It relays user actions to a
 * SubmitListener supplied by the host. The host must call setListeners after construction; until
 * then no control responds. On send it reads both fields and the grid adapter's upload list, hides
 * the keyboard and passes them to sendMSg. Setters let a host hide the title or the counter,
 * change the head text, swap icons or cap the content length.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.util.adapter.A_MyDiaryImagesAdapter;

import java.util.ArrayList;

public class F_TopicSubmitView implements ViewPage {
	private TextView tvTitleInHead;
	private TextView tvSendInHead;
	private TextView tvCancelInHead;
	private EditText etTitleInBody;
	private EditText etContentInBody;
	private ImageView ivFaceInFoot;
	private ImageView ivCameraInFoot;
	private ImageView ivPicInFoot;
	private ImageView ivPhotographInFoot;
	private TextView tvNumOfWordsInFoot;
	private Handler hander;
	private MyActivity context;
	private View view;
	private GridView a_deal_my_diary_gv_images;
	private A_MyDiaryImagesAdapter adapter;
	/**
	 * Replaced by the adapter's list each time send is tapped.
	 */
	public ArrayList<String> upLoadImages = new ArrayList<String>();
	private ArrayList<String> successImages = new ArrayList<String>();
	private MyDiaryEntity diaryEntity;
	/**
	 * Counter base; no length limit is applied to the field until setNumOfWords is called.
	 */
	private int numOfWords = 1000;
	/**
	 * Passed to displayedPhotograph and cleared by disappearDisplayedPhotograph.
	 */
	String urlImg = null;
	private ArrayList<String> upLoadImageStrings = null;

	public F_TopicSubmitView(MyActivity context) {
		this.context = context;
		init();
	}

	public ImageView getIvFaceInFoot() {
		return ivFaceInFoot;
	}

	public ImageView getIvCameraInFoot() {
		return ivCameraInFoot;
	}

	public ImageView getIvPicInFoot() {
		return ivPicInFoot;
	}

	public ImageView getIvPhotographInFoot() {
		return ivPhotographInFoot;
	}

	@Override
	public void init() {
		view = View.inflate(context, R.layout.f_topic_submit, null);
		diaryEntity = new MyDiaryEntity();
		adapter = new A_MyDiaryImagesAdapter(context, diaryEntity, true,null);
		adapter.setSize(9);
		a_deal_my_diary_gv_images = (GridView) view
				.findViewById(R.id.a_deal_my_diary_gv_images);
		a_deal_my_diary_gv_images.setAdapter(adapter);
		tvTitleInHead = (TextView) view
				.findViewById(R.id.f_topic_submit_tv_title_in_head);
		tvSendInHead = (TextView) view
				.findViewById(R.id.f_topic_submit_tv_send_in_head);
		tvCancelInHead = (TextView) view
				.findViewById(R.id.f_topic_submit_tv_cancel_in_head);
		etTitleInBody = (EditText) view
				.findViewById(R.id.f_topic_submit_et_title_in_body);
		etContentInBody = (EditText) view
				.findViewById(R.id.f_topic_submit_et_content_in_body);
		ivFaceInFoot = (ImageView) view
				.findViewById(R.id.f_topic_submit_iv_face_in_foot);
		ivCameraInFoot = (ImageView) view
				.findViewById(R.id.f_topic_submit_iv_camera_in_foot);
		ivPicInFoot = (ImageView) view
				.findViewById(R.id.f_topic_submit_iv_pic_in_foot);
		tvNumOfWordsInFoot = (TextView) view
				.findViewById(R.id.f_topic_submit_tv_number_of_words_in_foot);
		ivPhotographInFoot = (ImageView) view
				.findViewById(R.id.f_topic_submit_iv_photograph_in_foot);
		// The keyboard is forced up for the content field as soon as the view is built.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(etContentInBody, InputMethodManager.SHOW_FORCED); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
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

	/**
	 * Wires each head and foot control to listener. Calling it again replaces the click listeners
	 * but adds a second TextWatcher.
	 */
	public void setListeners(final SubmitListener listener) {
		tvSendInHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = etTitleInBody.getText().toString();
				String content = etContentInBody.getText().toString();
				// Reads the adapter's current upload list on every tap, so images added after
				// construction are included.
				upLoadImages = adapter.getUpLoadImages();
				hideSoftInputAlways(context, etContentInBody);
				listener.sendMSg(title, content, upLoadImages);

			}
		});
		tvCancelInHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    hideSoftInputAlways(context, etContentInBody);
				listener.cancel();
			}
		});
		ivFaceInFoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.face();
			}
		});
		ivCameraInFoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.camera();
			}
		});
		ivPicInFoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.pic();
			}
		});
		ivPhotographInFoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current urlImg, which may be null.
				listener.displayedPhotograph(ivPhotographInFoot,urlImg);
			}
		});
		etContentInBody.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining count is numOfWords minus the current length; with 1000 and 30
				// characters typed, 970 is shown.
				int hasNum = s.length();
				int i = numOfWords - hasNum;
				tvNumOfWordsInFoot.setText("还剩" + i + "个字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	public void setNumOfWordsHide(boolean flag) {
		if (flag) {
			tvNumOfWordsInFoot.setVisibility(View.GONE);
		} else {
			tvNumOfWordsInFoot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets both the counter base and a LengthFilter, so typing stops at num characters. This
	 * replaces any filters already on the field.
	 */
	public void setNumOfWords(int num) {
		numOfWords = num;
		etContentInBody.setFilters(new InputFilter[] { new InputFilter.LengthFilter(numOfWords) });
	}

	public void setTitleInBodyHide(boolean flag) {
		if (flag) {
			etTitleInBody.setVisibility(View.GONE);
		} else {
			etTitleInBody.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleInHead(String title) {
		tvTitleInHead.setText(title);
	}

	/**
	 * A null bitmap leaves the current icon in place.
	 */
	public void setCameraIcon(Bitmap bm) {
		if (bm != null) {
			ivCameraInFoot.setImageBitmap(bm);
		}
	}

	public void setPicIcon(Bitmap bm) {
		if (bm != null) {
			ivPicInFoot.setImageBitmap(bm);
		}
	}
	
	/**
	 * Clearing the tag means a later tap on the thumbnail no longer opens the pager in
	 * F_ReplyAlertView.
	 */
	public void disappearDisplayedPhotograph(){
		ivPhotographInFoot.setImageBitmap(null);
		ivPhotographInFoot.setTag(null);
		urlImg=null;
	}

	/**
	 * Callbacks for the editor's controls; sendMSg receives the raw title, content and image list.
	 */
	public interface SubmitListener {
		public void sendMSg(String title, String content,
        		ArrayList<String> upLoadImages);

		public void face();

		public void camera();

		public void pic();
		
		public void displayedPhotograph(ImageView ivPhotographInFoot,String path);

		public void cancel();

	}

	public static void hideSoftInputAlways(Activity activity,View view) {
		InputMethodManager mInputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public interface sendListener {
		public void sendMSg(String title, String content, String images);
	}
}
