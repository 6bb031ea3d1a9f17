/*
 * Pages a fixed list of fragments that stay alive across page changes: a page leaving the pager is
 * detached rather than removed, and attached again when it returns. All steps between two
 * finishUpdate calls go into one transaction, which finishUpdate commits and executes immediately.
 */
package com.calratra.expect.util.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.expect.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * 我的帖子/我的回复 的分页适配器: one page per given fragment (android.app fragments).
 */
public class MyTopicesFragmentAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;
	private ArrayList<CommonFragment> fragments;
	private FragmentTransaction transaction = null;

	public MyTopicesFragmentAdapter(FragmentManager fm,
			ArrayList<CommonFragment> fragments) {
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// The fragment list must not be null.
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = fragments.get(position);
		// 已经添加过的页面重新挂上，否则添加到pager里
		if (fragment.isAdded()) {
			transaction.attach(fragment);
		} else {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detaching drops the fragment's view but keeps the fragment and its state in the manager.
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Running the transaction now creates the views that isViewFromObject compares
			// against.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
