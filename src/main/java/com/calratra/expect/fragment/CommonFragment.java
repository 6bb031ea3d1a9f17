/*
 * Base fragment holding a CommonFragmentEntity message that callers set with setMsg before
 * subclasses read it through getMsg, plus no-op hooks.
 */
package com.calratra.expect.fragment;

import android.view.View;

import com.lanvorix.framework.app.MyFragment;
import com.calratra.expect.bean.CommonFragmentEntity;

/** 
* 公用的Fragment
*/
public abstract class CommonFragment extends MyFragment{
	protected View view = null;
	private CommonFragmentEntity msg = null;

	public CommonFragment(){
		
	}
	public CommonFragmentEntity getMsg() {
		return msg;
	}

	public void setMsg(CommonFragmentEntity msg) {
		this.msg = msg;
	}

	public void setRootView(){}

	/**
	 * 添加用户点击返回到上层操作
	 */
	public void onTouchBack(){}
}
