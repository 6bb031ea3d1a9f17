/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, with an
 * optional header, title, delete and share controls switched on by boolean extras. onCreate reads
 * the URLs, titles and start index (or the saved state after recreation), builds a pager adapter
 * over the URL array, and keeps the page indicator and title in step with the selected page.
 * Deleting removes the current entry from parallel lists, rebuilds the adapter and records the
 * removed position. onBackPressed returns those positions and a changed flag to the caller. The
 * share control hands the current URL to a share dialog backed by the social service field, whose
 * SSO callbacks arrive through onActivityResult.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loveplusplus.demo.image.HackyViewPager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.bean.C_SharePicture;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.DeleteDialog;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
	public static final String IS_NEED_DELETE = "is_need_delete";
	public static final String IS_NEED_HEAD = "is_need_head";
	public static final String IS_NEED_TITLE = "is_need_title";
	public static final String IS_NEED_MORE = "is_need_share";
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_URLS = "STATE_URLS";
	private static final String STATE_TITLES = "STATE_TITLES";
	private static final String STATE_DELETED = "STATE_DELETED";
	private static final String STATE_DONE = "STATE_DONE";
	public static final String IS_NEED_DOWNLOAD = "is_need_DOWN_LOAD";
	public static final String EXTRA_TITLE="title";
	public static final String  EXTRA_IMAGE_INDEX = "image_index";
	public static final String  EXTRA_IMAGE_URLS = "image_urls";
	public static final String  EXTRA_HAS_DONE_SOMETHING = "has_done_something";
	public static final int IMAGE_PAGER_ACTIVITY_REQUEST_CODE=0x85183;
	public static final int IMAGE_PAGER_ACTIVITY_RESULT_CODE=0x1E8C5;
	public static final String IMAGE_PAGER_ACTIVITY_RESULT_NAME = "result";
	
	private DeleteDialog deleteDialog;
	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private LinearLayout llHead;
	private TextView tvTitle;
	private ImageView ivMore,ivDelete;
	private String[] urls;
	private String[] titles;
	/**
	 * Mutable copies of urls and titles. Deletions edit these lists and then overwrite the arrays,
	 * so indices in all four stay aligned.
	 */
	private ArrayList<String> list;
	private ArrayList<String> titlelist;
	/**
	 * Positions are recorded against the list as it was at each deletion. Deleting the second
	 * image twice from [a, b, c] therefore yields [1, 1], not [1, 2].
	 */
	private ArrayList<Integer> hasDeletedItems = new ArrayList<Integer>();
	private boolean isDone=false;//是否对本界面有操作
	private boolean isNeedDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		System.gc();
		// Intent values are read first and then replaced by saved state when the activity is
		// recreated, so deletions made before recreation are kept.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		titles = getIntent().getStringArrayExtra(EXTRA_TITLE);
		if (savedInstanceState != null) {
			urls = savedInstanceState.getStringArray(STATE_URLS);
			titles = savedInstanceState.getStringArray(STATE_TITLES);
			hasDeletedItems = savedInstanceState.getIntegerArrayList(STATE_DELETED);
			isDone = savedInstanceState.getBoolean(STATE_DONE, false);
		}

		llHead = (LinearLayout) findViewById(R.id.image_detail_pager_ll_head);
		tvTitle = (TextView) findViewById(R.id.image_detail_pager_tv_title);
		ivMore = (ImageView) findViewById(R.id.image_detail_pager_iv_more);
		ivDelete = (ImageView) findViewById(R.id.image_detail_pager_iv_delete);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// The text is set for page 1 here; the listener registered below rewrites it whenever
		// another page is selected.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// titles is indexed by page position, so when IS_NEED_TITLE is set the titles
				// array must be at least as long as urls.
				if(getIntent().getBooleanExtra(IS_NEED_TITLE, false))tvTitle.setText(titles[arg0]);
				pagerPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// The restored position is applied only after the listener is registered, so moving to it
		// updates the indicator and title.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);

		isNeedDownload = getIntent().getBooleanExtra(IS_NEED_DOWNLOAD, false);
		if(getIntent().getBooleanExtra(IS_NEED_HEAD, false))llHead.setVisibility(View.VISIBLE);
		if(getIntent().getBooleanExtra(IS_NEED_TITLE, false)){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titles[pagerPosition]);
			titlelist = new ArrayList<String>();
			// titlelist exists only when IS_NEED_TITLE is set, and every later use of it is
			// guarded by the same extra.
			for (int i = 0; i < titles.length; i++) {
				titlelist.add(titles[i]);
			}
		}
		if(getIntent().getBooleanExtra(IS_NEED_DELETE, false))ivDelete.setVisibility(View.VISIBLE);
		if(getIntent().getBooleanExtra(IS_NEED_MORE, false))ivMore.setVisibility(View.VISIBLE);
		list = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			list.add(urls[i]);
		}

		deleteDialog = new DeleteDialog(ImagePagerActivity.this, R.style.TakePhotoDialog);
		// Removes the current image from every list. With 3 images and the last page shown (index
		// 2), removal leaves 2, so pagerPosition equals urls.length and steps back to 1. An empty
		// list dismisses the dialog and leaves through onBackPressed, so the caller still gets the
		// result.
		deleteDialog.setCallBack(new DeleteDialog.CallBack() {
			@Override
			public void OK() {
				isDone=true;
				list.remove(pagerPosition);
				urls = list.toArray(new String[list.size()]);
				if(getIntent().getBooleanExtra(IS_NEED_TITLE, false)){
					titlelist.remove(pagerPosition);
					titles = titlelist.toArray(new String[titlelist.size()]);
				}
				hasDeletedItems.add(pagerPosition);
				if(list.size()==0){
					deleteDialog.dismiss();
					ImagePagerActivity.this.onBackPressed();
				}
				else{
					// A fresh adapter is set instead of reusing the old one, so the pager rebuilds
					// its pages from the shortened array.
					ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
					mPager.setAdapter(mAdapter);
					if(pagerPosition == urls.length)pagerPosition--;
					if(getIntent().getBooleanExtra(IS_NEED_TITLE, false))tvTitle.setText(titles[pagerPosition]);
					mPager.setCurrentItem(pagerPosition);
					indicator.setText(getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount()));
					deleteDialog.dismiss();
				}
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.show();
			}
		});

		ivMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The share entity is built from the URL and, when titles are enabled, the title
				// of the page showing now.
				ShareEntity entity = new ShareEntity();
				entity.setCatid("c_picture");
				String string = urls[pagerPosition];
				entity.setUrl(string);
				if(getIntent().getBooleanExtra(IS_NEED_TITLE, false)){
					String title = titles[pagerPosition];
					entity.setContent(title);
				}
				C_SharePicture cen = new C_SharePicture();
				cen.setUrl(string);
				entity.setEntity(cen);
				entity.setDownLoad(isNeedDownload);
				entity.setCollect(false);

				C_MoreAlert mMoreAlert = new C_MoreAlert(ImagePagerActivity.this, entity, mController);
				mMoreAlert.show();

			}
		});

	};
	
	/**
	 * Hands the result to the SSO handler the share service registered for this request code;
	 * request codes with no handler are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // 根据requestCode获取相应的SsoHandler
		  UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		  if(ssoHandler != null){
		     ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		  }
		}
    /**
     * Initialised with the object, before onCreate, so the share dialog and onActivityResult use
     * the same service instance.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds the array passed in; getCount treats null as zero pages.
		 */
		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a tap callback that closes the gallery through onBackPressed, so a
			// tap returns the same result as the back key.
			final String url = fileList[position];
			final ImageDetailFragment f = ImageDetailFragment.newInstance(url);
			f.setCallBack(new ImageDetailFragment.CallBack() {
				
				@Override
				public void onPhotoTap(View v, float x, float y) {
					ImagePagerActivity.this.onBackPressed();
				}
			});
			return f;
		}

	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The pager's own current item is saved along with the edited arrays, so recreation shows
		// the state after deletions.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		outState.putStringArray(STATE_URLS, urls);
		outState.putStringArray(STATE_TITLES, titles);
		outState.putIntegerArrayList(STATE_DELETED, hasDeletedItems);
		outState.putBoolean(STATE_DONE, isDone);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (isDone) {
			intent.putExtra(EXTRA_HAS_DONE_SOMETHING, true);
		}else{
			intent.putExtra(EXTRA_HAS_DONE_SOMETHING, false);
		}
		//返回已删除图片的位置列表
		intent.putIntegerArrayListExtra(IMAGE_PAGER_ACTIVITY_RESULT_NAME, hasDeletedItems);	     
		// The result code is this class's own constant rather than RESULT_OK, so callers must
		// compare against IMAGE_PAGER_ACTIVITY_RESULT_CODE. It is set before super.onBackPressed
		// finishes the activity.
		setResult(IMAGE_PAGER_ACTIVITY_RESULT_CODE, intent);  
		super.onBackPressed();
	}
}
