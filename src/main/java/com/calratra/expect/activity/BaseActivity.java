/*
 * Abstract activity base that builds a shared header with back, title and help views and exposes
 * them to subclasses. onCreate inflates the header before calling the parent onCreate. The
 * header's clicks go to the empty commonHeadBack and commonHeadHelp hooks, which subclasses
 * override. The header is only inflated here and reached by subclasses through vCommonHead.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;

public abstract class BaseActivity extends MyActivity {
	
	protected ImageView ivBack = null;

	protected TextView tvTitle = null;

	protected ImageView ivHelp = null;

	protected View vCommonHead = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Running first ensures the header fields are non-null by the time super.onCreate and
		// anything it calls run.
		this.initCommonHead();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty here, so a subclass that needs a layout must override it.
	 */
	@Override
	public void setRootView() {

	}

	/**
	 * 初始化通用的头部
	 */
	private void initCommonHead() {
		vCommonHead = this.getLayoutInflater().inflate(R.layout.common_head,
				null);
		ivBack = (ImageView) vCommonHead
				.findViewById(R.id.common_head_iv_back_in_head);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonHeadBack();
			}
		});
		tvTitle = (TextView) vCommonHead
				.findViewById(R.id.common_head_tv_title_in_head);
		ivHelp = (ImageView) vCommonHead
				.findViewById(R.id.common_head_iv_help_in_head);
		// The help button starts hidden, so a subclass must make it visible for commonHeadHelp to
		// be reachable.
		ivHelp.setVisibility(View.GONE);
		ivHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonHeadHelp();
			}
		});
	}
	
	/**
	 * 返回按钮被点击
	 */
	protected void commonHeadBack() {
		
	}

	/**
	 * 帮助按钮被点击
	 */
	protected void commonHeadHelp() {
		
	}

}
