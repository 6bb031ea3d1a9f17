/*
 * Backs a guide pager of three fixed drawable pages, each an inflated layout with one image. Only
 * the last page reacts to a tap, and it routes by the stored user record. No record leads to
 * UserSelectStateActivity. A record with a null or empty selected-use date leads to MaternitySet.
 * Any other record opens Main and finishes this activity. Through IconPagerAdapter it also
 * supplies page-indicator icons.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.IconPagerAdapter;
import com.calratra.expect.R;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.UserSelectStateActivity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;

import java.util.ArrayList;

import org.kymjs.aframe.bitmap.KJBitmap;

public class LogoStartUserAdapter extends PagerAdapter implements
		IconPagerAdapter {
	/* 一些重要参数区 ************/
	private MyActivity activity = null;
	private ArrayList<View> views = new ArrayList<View>();
	/* 功能区 ****************************/
	// 加载图片
	private KJBitmap kjBitmap;
	/**
	 * Static, so the loader set by the most recently constructed adapter is shared by every
	 * instance.
	 */
	private static ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * The page count and page images come only from this array, and its last index decides which
	 * page gets the tap handler.
	 */
	private int[] images = new int[] { R.drawable.guide_one,
			R.drawable.guide_two, R.drawable.guide_three };

	public LogoStartUserAdapter(MyActivity activity) {
		this.activity = activity;
		kjBitmap = KJBitmap.create();
		initImageOption();
		init();
	}

	private void initImageOption() {
		imageLoader = MyImageLoader.getInstance(activity);
	}

	// 初始化
	private void init() {
	}

	@Override
	public int getCount() {
		// Three pages, one for each drawable in images.
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 从窗口移除一个视图
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 将一个视图加入到容器
	@Override
	public Object instantiateItem(final ViewGroup arg0, int arg1) {
		View vItem = activity.getLayoutInflater().inflate(
				R.layout.logo_first_user_adapter, null);
		ImageView ivLogo = (ImageView) vItem.findViewById(R.id.logo_frist_iv_lg);
		ivLogo.setImageResource(images[arg1]);
		// With three images only position 2 matches, so the first two pages ignore taps.
		if (images.length - 1 == arg1) {
			ivLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserMsgEntityDAO dao = new UserMsgEntityDAO(activity);
					// The stored user record is read at tap time, so the route reflects any
					// changes made after the page was built.
					UserMsgEntity entity = dao.select();
					if (entity == null) {
						activity.intentDoActivity(activity,
								UserSelectStateActivity.class);
					} else {
						String date = entity.getSelectUseDate();
						if( date == null|| date.equals("")){
							activity.intentDoActivity(activity,
									MaternitySet.class);
						}else{
							activity.intentDoActivity(activity,
									Main.class);
							// Only this branch calls finish here; the other two routes start their
							// screen without it.
							activity.finish();
						}
					}
				}
			});
		}
		arg0.addView(vItem);
		return vItem;
	}

	// 页面指示器的图标
	protected static final int[] ICONS = new int[] { R.drawable.perm_group_all,
			R.drawable.perm_group_all, R.drawable.perm_group_all,
			R.drawable.perm_group_all };

	@Override
	public int getIconResId(int index) {
		// The modulo keeps any index inside ICONS; for example index 5 gives 5 % 4 = 1.
		return ICONS[index % ICONS.length];
	}

}
