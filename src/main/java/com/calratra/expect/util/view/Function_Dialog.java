/*
 * Shows a centered dialog with three text buttons: copy link, copy content and cancel. The layout
 * is inflated and wired in the constructor, so the callbacks can be set at any time before a
 * button is tapped. Each copy button runs its callback if one is set and then dismisses the
 * dialog. Cancel only dismisses it.
 */
package com.calratra.expect.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratra.expect.R;

/**
 * 显示圈子复制链接功能
 */
public class Function_Dialog extends Dialog {

	private TextView copylink, copycontent,function_cancel;

	private Context context = null;

	private Copylink copy_link;

	private CopyContent copy_content;

	public Function_Dialog(Context context, int theme) {
		super(context, theme);
		// Stored before init because init inflates the layout with this context.
		this.context = context;
		init();
	}

	private void init() {
		View view = View.inflate(context, R.layout.function_dialog, null);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER); // 放置在屏幕中间
		window.setWindowAnimations(R.style.persondialogAnim);
		copylink = (TextView) window.findViewById(R.id.function_copylink);
		copycontent = (TextView) window.findViewById(R.id.function_copycontent);
		function_cancel= (TextView) window.findViewById(R.id.function_copy_cancel);
		setCanceledOnTouchOutside(true); // 外部点击取消
		setListener();
	}

	private void setListener() {
		copylink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no callback registered, the tap still closes the dialog.
				if (copy_link != null) {
					copy_link.CopyLink();
				}
				dismiss();
			}
		});
		copycontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (copy_content != null) {
					copy_content.CopyContent();
				}
				dismiss();
			}
		});
		function_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}

	/**
	 * Replaces any earlier callback. Passing null makes the link button only close the dialog.
	 */
	public void setCopyLink(Copylink link) {
		this.copy_link = link;
	}

	public void setCopyContent(CopyContent content) {
		this.copy_content = content;
	}

	public interface Copylink {
		public void CopyLink();
	}

	public interface CopyContent {
		public void CopyContent();
	}

}
