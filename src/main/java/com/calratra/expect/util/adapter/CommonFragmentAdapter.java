/*
 * Pages a ViewPager with fragments built fresh from a list of CommonFragmentEntity.
 * instantiateItem and destroyItem both record their work in one transaction, which they open
 * lazily, and finishUpdate commits it once per pager update. setPrimaryItem turns the menu and
 * user-visible hint on for the shown fragment and off for the one before, so only one page acts as
 * visible. getItemPosition matches each live fragment to the new entity list by catid and msg, so
 * setEntities can move unchanged pages instead of rebuilding them.
 */
package com.calratra.expect.util.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.fragment.AskClassFragment;
import com.calratra.expect.fragment.BbsActFragment;
import com.calratra.expect.fragment.BbsHotPostsFragment;
import com.calratra.expect.fragment.BbsManageFragment;
import com.calratra.expect.fragment.BbsThreadListFragment;
import com.calratra.expect.fragment.CommonFragment;
import com.calratra.expect.fragment.EncyclopediaFragment;
import com.calratra.expect.fragment.TodayKnowledgeFragment;

import java.util.ArrayList;

/**
 * 公用的Fragment分页适配器：每页一个 CommonFragmentEntity，按 catid 建对应的 Fragment，
 * 页面标题取 entity 的 title。基于 android.app.FragmentManager。
 */
public class CommonFragmentAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;
	private ArrayList<CommonFragmentEntity> entities = new ArrayList<CommonFragmentEntity>();
	/**
	 * Holds the add and remove steps collected between two finishUpdate calls, and is null when
	 * nothing is pending.
	 */
	private FragmentTransaction transaction = null;
	/**
	 * The fragment currently made visible. It is cleared when that fragment is destroyed, so it is
	 * never touched after removal.
	 */
	private Fragment primaryItem = null;

	public CommonFragmentAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public CommonFragmentAdapter(FragmentManager fm, ArrayList<CommonFragmentEntity> entities) {
		this.fragmentManager = fm;
		setEntities(entities);
	}

	public void setEntities(ArrayList<CommonFragmentEntity> entities) {
		// Null becomes an empty list so getCount never throws. The notify makes the pager call
		// getItemPosition for every live page.
		this.entities = entities == null ? new ArrayList<CommonFragmentEntity>() : entities;
		notifyDataSetChanged();
	}

	/**
	 * 根据 catid 创建页面
	 */
	private CommonFragment createFragment(CommonFragmentEntity entity) {
		// The catid must be one of the seven listed constants. Any other value throws, and the
		// page is never built.
		switch (entity.getCatid()) {
		case CommonFragmentEntity.ENCYCLOPEDIA:
			return new EncyclopediaFragment();
		case CommonFragmentEntity.WEBVIEW:
			return new TodayKnowledgeFragment();
		case CommonFragmentEntity.ASK_CLASS:
			return new AskClassFragment();
		case CommonFragmentEntity.BBS_HOT:
			return new BbsHotPostsFragment();
		case CommonFragmentEntity.BBS_ACT:
			return new BbsActFragment();
		case CommonFragmentEntity.BBS_GROUP:
			return new BbsThreadListFragment();
		case CommonFragmentEntity.BBS_MANAGEGROUP:
			return new BbsManageFragment();
		default:
			throw new IllegalArgumentException("unknown catid " + entity.getCatid());
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return entities.get(position).getTitle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// A new fragment is built even for a position shown before; only the entity passed to
		// setMsg carries over.
		CommonFragment fragment = createFragment(entities.get(position));
		fragment.setMsg(entities.get(position));
		// Pages start hidden, and setPrimaryItem switches on the one the pager shows.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		// The fragment is added under the container's id, so the pager must have an id.
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.remove((Fragment) object);
		// Clearing it keeps the next setPrimaryItem from calling methods on a removed fragment.
		if (object == primaryItem) {
			primaryItem = null;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// The pager calls this again for a page already shown; the identity check makes those
		// calls do nothing.
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Allowing state loss lets the pager update even after the host saved its state.
			// Executing the transaction at once creates the fragments' views, which
			// isViewFromObject needs to compare against.
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A fragment whose view is not yet created matches no view.
		return ((Fragment) object).getView() == view;
	}

	/**
	 * 页面列表变化后（圈子列表会增删页面）：catid 和 msg 都相同的页面留用并移到新位置，其余的重建
	 */
	@Override
	public int getItemPosition(Object object) {
		CommonFragmentEntity had = ((CommonFragment) object).getMsg();
		// A fragment with no msg entity is never matched and is rebuilt. For example, if [A, B]
		// becomes [B, C], B's fragment returns 0 and moves, while A's returns POSITION_NONE and is
		// destroyed.
		for (int i = 0; had != null && i < entities.size(); i++) {
			CommonFragmentEntity e = entities.get(i);
			// The first match wins, so two entries with equal catid and msg both map to the lower
			// index.
			if (e.getCatid() == had.getCatid() && (e.getMsg() == null ? had.getMsg() == null
					: e.getMsg().equals(had.getMsg()))) {
				return i;
			}
		}
		return POSITION_NONE;
	}
}
