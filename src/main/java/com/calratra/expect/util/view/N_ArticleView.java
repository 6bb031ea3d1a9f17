/*
 * Hosts a pager of weekly article pages under a header that shows the current week as a one-based
 * label, plus a button that jumps back to the starting week. thisPosition keeps the week passed to
 * the constructor, while position follows the page on screen. Swipes and setCurrentPager both
 * update the label, and each page change reaches any registered ViewPagerChangerListener. The back
 * button finishes the host activity with a slide transition.
 */
package com.calratra.expect.util.view;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.ParentViewPager;
import com.calratra.expect.util.adapter.N_ArticleAdapter;

public class N_ArticleView implements ViewPage {

	private View view;
	private MyActivity context;
	private int position;
	private int thisPosition;
	private ParentViewPager vp;
	private N_ArticleAdapter adapter;
	private TextView tvNumberOfWeeks, tvThisWeeks;
	private ImageView ivBack =null;
	public N_ArticleView(MyActivity context,int position) {
		this.context = context;
		this.position = position;
		this.thisPosition = position;
		init();
	}

	@Override
	public void init() {
		this.view = View.inflate(context, R.layout.n_article, null);
		vp = (ParentViewPager) view.findViewById(R.id.n_article_vp);
		ivBack = (ImageView) view.findViewById(R.id.common_head_iv_back_in_head);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
				context.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		tvNumberOfWeeks = (TextView) view.findViewById(R.id.n_article_tv_number_of_weeks_in_head);
		tvThisWeeks = (TextView) view.findViewById(R.id.n_article_tv_this_weeks_in_head);
		adapter = new N_ArticleAdapter(context);
		vp.setAdapter(adapter);
		// Pager indexes start at 0, so index 4 is shown as 第5周.
		tvNumberOfWeeks.setText("第" + (thisPosition + 1) + "周");
		// The jump to the start week is posted, so it runs after init has returned, on a later
		// turn of the main thread's message loop.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				setCurrentPager(thisPosition);
			}
		});
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void setListener() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs for swipes and for setCurrentPager calls whenever the page actually
				// changes, so the listener hears about both and gets the new index after the label
				// is updated.
				position = arg0;
				tvNumberOfWeeks.setText("第" + (arg0 + 1) + "周");
				if (listener != null) {
					listener.selectPager(arg0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tvThisWeeks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCurrentPager(thisPosition);
			}
		});
	}

	public void setCurrentPager(int p) {
		position = p;
		vp.setCurrentItem(position, true);
		tvNumberOfWeeks.setText("第" + (p + 1) + "周");
	}

	/**
	 * Works like the one-argument form, but the caller can turn off the scroll animation.
	 */
	public void setCurrentPager(int p, boolean isAmination) {
		position = p;
		vp.setCurrentItem(position, isAmination);
		tvNumberOfWeeks.setText("第" + (p + 1) + "周");
	}

	private ViewPagerChangerListener listener;

	public void setCallbackListener(ViewPagerChangerListener listener) {
		this.listener = listener;
	}

	public interface ViewPagerChangerListener {
		void selectPager(int position);
	}

	@Override
	public void setMessage(Object msg) {

	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String fromService) {

	}

}
