/*
 * Shows a bottom-anchored, full-width dialog offering camera, gallery and cancel actions. Each
 * constructor stores the context and calls init, which sets the content, positions the window and
 * attaches the listeners. The camera and gallery actions hand off to PhotoUtil and then dismiss.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.util.PhotoUtil;

public class TakePhotoDialog extends Dialog {

	/**
	 * Cast to Activity by the camera and gallery handlers, so the dialog must be built with an
	 * Activity for those buttons to work.
	 */
	private Context context;
	private TextView tvCamera;
	private TextView tvCancel;
	private TextView tvPic;

	public TakePhotoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	protected TakePhotoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	public TakePhotoDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.take_photo_dialog, null);
		this.setContentView(view);
		tvCamera = (TextView) findViewById(R.id.take_photo_dialog_tv_camera);
		tvCancel = (TextView) findViewById(R.id.take_photo_dialog_tv_cancel);
		tvPic = (TextView) findViewById(R.id.take_photo_dialog_tv_pic);
		final Window window = this.getWindow();
        //设置弹出框的位置
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.F_ReplyAlert_Anim2);
        //设置弹出框的大小
       
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Touches outside the window do not close the dialog.
        this.setCanceledOnTouchOutside(false);
		setListener();
	}

	private void setListener() {
		tvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进行拍照
				PhotoUtil.photo((Activity) context);
				
				dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tvPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoUtil.callPic((Activity) context);
				dismiss();
			}
		});
	}

}
