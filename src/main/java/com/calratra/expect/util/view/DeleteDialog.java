/*
 * Shows a bottom-anchored, full-width confirmation dialog with cancel and OK buttons. OK runs the
 * optional CallBack and then dismisses, while cancel only dismisses. Every constructor calls init,
 * which builds the layout and wires both buttons.
 */
package com.calratra.expect.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.calratra.expect.R;

public class DeleteDialog extends Dialog {

	private Context context;
	private TextView tvCancel;
	private TextView tvOK;
	private CallBack callBack;

	public DeleteDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DeleteDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	protected DeleteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	private void init() {
		// requestWindowFeature has to run before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让dialog无title
		View view = View.inflate(this.context, R.layout.delete_dialog, null);
		setContentView(view);
		
		this.tvCancel = (TextView) findViewById(R.id.delete_dialog_tv_cancel);
		this.tvOK = (TextView) findViewById(R.id.delete_dialog_tv_ok);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		window.setWindowAnimations(R.style.F_ReplyAlert_Anim2);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(false);
		setListener();
	}

	private void setListener() {
		this.tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is optional, so without one OK simply closes the dialog. It is read
				// at click time, so a later setCallBack call takes effect even while the dialog is
				// showing.
				if(callBack!=null){
					callBack.OK();
				}
				DeleteDialog.this.dismiss();
			}
		});

		this.tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteDialog.this.dismiss();
			}
		});

	}

	public void setCallBack(CallBack callBack){
		this.callBack = callBack;
	}

	/**
	 * Single-method hook for the OK action; it runs before the dialog is dismissed.
	 */
	public interface CallBack{
		public void OK();
	}
	
}
