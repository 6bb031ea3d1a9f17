/*
 * A horizontally scrolling tab strip that acts as a page indicator for a ViewPager, building one
 * tab per entry of the group list given to setTitleData. setTitleData must be called before
 * setViewPager, because binding the pager calls notifyDataSetChanged, which reads the list size.
 * Tapping a tab sets the pager's page, and the pager's callbacks come back through onPageSelected
 * into setCurrentItem. setCurrentItem marks the chosen child, shows only its triangle marker and
 * posts a smooth scroll that centres it. Page events are passed on to an optional outer listener,
 * and reaching the position equal to the item count shows a prompt dialog once, guarded by a
 * shared-preferences flag.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.lanvorix.framework.util.MyImageLoader;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupItemEntity;

import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

public class BbsHorizontalTitleView extends HorizontalScrollView implements PageIndicator {

    /**
     * Tab 再次点击的监听
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab that is already selected is chosen again by the
         * user.
         * 
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

    /**
     * ViewPager的监听
     */
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Stands in for a null item name so addTab can always call toString on the title.
     */
    private static final CharSequence EMPTY_TITLE = "";
    

    /**
     * The pending centring scroll, if any. It is kept so a newer selection can replace it,
     * detaching can cancel it, and re-attaching can post it again.
     */
    private Runnable mTabSelector;

    private final IcsLinearLayout mTabLayout;

    private OnTabReselectedListener mTabReselectedListener;

    private ViewPager mViewPager;

    /**
     * Width cap set in onMeasure and read by TabView.onMeasure; -1 means tabs are not capped.
     */
    private int mMaxTabWidth;

    private int mSelectedTabIndex;
    /**
     * Number of tabs built by the last notifyDataSetChanged; onPageSelected compares the selected
     * position against it.
     */
    private int pagecount;
    Drawable drawable = new BitmapDrawable();
    private Boolean isFirstboo = true;
    private Context context;
    /**
     * Source of every tab's title and background; it must be set before setViewPager or
     * notifyDataSetChanged runs.
     */
    private List<BbsGroupItemEntity> list;

    public BbsHorizontalTitleView( Context context) {
        this(context, null);
    }

    public BbsHorizontalTitleView( Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);

       
        
        // The only child of the scroll view; its wrap-content width lets the tabs grow wider than
        // the viewport and scroll.
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置Tab的点击监听
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the strip fill the viewport, so a few tabs stretch instead of
        // leaving a gap.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // With an exact or at-most width of 1000px, more than two tabs are capped at 400px each
        // and exactly two at 500px. One tab or an unspecified width leaves them uncapped.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // The width is sampled before and after measuring so a size change can trigger the
        // recentring below.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Replaces any pending scroll, so rapid selections end centred on the last one only.
     */
    private void animateToTab( final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // The offset puts the tab's centre at the view's centre. A tab at left 600px and
                // 200px wide, in a 1000px view, gives 600 - 400 = 200. The runnable is posted so
                // these sizes are read after layout.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared once done, so onAttachedToWindow does not re-post a scroll that has
                // already finished.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Each tab is a RelativeLayout that stacks a full-size background image, a bottom-centre
     * triangle tagged "sanjiao" and a vertical myLinearLayout holding the text. The bg codes "0"
     * to "3" pick built-in drawables, and any other value is loaded as an image address through
     * MyImageLoader, which casts the context to Activity.
     */
    private void addTab( final int index,  CharSequence text, int iconResId, String bg) {
    	
        final  RelativeLayout relativeLayout = new RelativeLayout(getContext());
        ImageView ivBackground = new ImageView(getContext());
        ivBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        myLinearLayout layout = new myLinearLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(R.color.white);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        // 上边tab
        final TabView tabView = new TabView(getContext());
        
        // The index is stored on the clickable layout so the shared click handler can read back
        // which tab was tapped.
        layout.myIndex = index;
        tabView.setFocusable(true);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            	myLinearLayout layout = (myLinearLayout) view;
                // The page is read before it is changed so that tapping the current tab is
                // detected as a reselect.
                final int oldSelected = mViewPager.getCurrentItem();
                final int newSelected = layout.getIndex();
                mViewPager.setCurrentItem(newSelected);
                if (oldSelected == newSelected && mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(newSelected);
                }
                // Shows the triangle at once; the pager's onPageSelected callback also reaches
                // setCurrentItem for a new page.
                setSelectBackGround(index);
            }
        });
        String mBg = bg;
        
        if (mBg.equals("0")) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reutie, 0, 0, 0);
            tabView.setCompoundDrawablePadding(2);
            ivBackground.setBackgroundResource(R.drawable.bbs_hot_title_bg);
        } else if (mBg.equals("1")) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jingxuan, 0, 0, 0);
            tabView.setCompoundDrawablePadding(2);
            ivBackground.setBackgroundResource(R.drawable.bbs_choice_title_bg);
        } else if (mBg.equals("2")) {
            
            tabView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huodong, 0, 0, 0);
            tabView.setCompoundDrawablePadding(2);
            ivBackground.setBackgroundResource(R.drawable.bbs_act_title_bg);
        } else if (mBg.equals("3")) {
            ivBackground.setBackgroundResource(R.drawable.bbs_group_title_bg);
        } else {
            Log.e("bg------>", mBg);
            MyImageLoader.getInstance((Activity) context).displayImage(mBg, ivBackground);
        }
        // A non-zero icon from an IconPagerAdapter replaces the left drawable chosen by the bg
        // branch above.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Titles containing this marker are split at the first "同" into two stacked labels, for
        // example "3月同龄圈" becomes "3月" at 12sp above "同龄圈" at 17sp. In that case the prepared
        // tabView is never added.
        if (text.toString().contains("同龄圈")) {
        	String textStr1 = text.toString().substring(0,text.toString().indexOf("同"));
        	
        	String textStr2 = text.toString().substring(text.toString().indexOf("同"),text.length());
        	TabView tabView1 = new TabView(getContext());
        	tabView1.setTextSize(12);
        	tabView1.setBackgroundColor(getResources().getColor(R.color.white));
        	tabView1.setTextColor(getResources().getColor(R.color.black));
        	tabView1.setText(textStr1);
        	// An alpha of 220 out of 255 leaves the white label background slightly translucent.
        	tabView1.getBackground().setAlpha(220);
        	tabView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        	TabView tabView2 = new TabView(getContext());
        	tabView2.setTextSize(17);
        	tabView2.setText(textStr2);
        	tabView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        	layout.addView(tabView1);
        	layout.addView(tabView2);
        	tabView1.setGravity(Gravity.CENTER);
        	tabView2.setGravity(Gravity.CENTER);
        } else {
        	layout.addView(tabView);
        	tabView.setText(text);
        }
        
        
        
        layout.setGravity(Gravity.CENTER);
        tabView.setGravity(Gravity.CENTER);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 底部三角
        ImageView ivTriangle = new ImageView(context);
       
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 7));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ivTriangle.setLayoutParams(layoutParams);
        // setSelectBackGround finds the marker by this tag, so the tag and the lookup must stay
        // identical.
        ivTriangle.setTag("sanjiao");
        ivTriangle.setImageResource(R.drawable.shanjiao);
        
        relativeLayout.addView(ivBackground, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        relativeLayout.addView(ivTriangle);
        relativeLayout.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // Each tab asks for 90dp with weight 1, so spare width in a filled viewport is shared
        // among the tabs.
        mTabLayout.addView(relativeLayout, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 90), LayoutParams.MATCH_PARENT, 1));
        
       
    }
    

    @Override
    public void onPageScrollStateChanged( int state) {
    	
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled( int position, float positionOffset,  int positionOffsetPixels) {
    	
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        
    }

    @Override
    public void onPageSelected( int position) {
        setCurrentItem(position);
       // Only selecting the position equal to the item count can show the dialog; the preference
       // read defaults to true the first time.
       if ( position == pagecount ) {
    	 
    	   isFirstboo = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE).getBoolean("isfirst", true);
    	   if (isFirstboo) {
    		   new AddGroupPromptDialog(context, R.style.TakePhotoDialog).show();
    		 // Persists false with commit, which writes synchronously, so the dialog is not shown
    		 // again on later visits.
    		 setShared();
    	}
	}
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
    
    
    private void setShared(){
    	
    	
    	SharedPreferences isfirst = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = isfirst.edit();
    	editor.putBoolean("isfirst", false);
    	editor.commit();
    	
    	
    }

    @Override
    public void setViewPager( ViewPager view) {
        // Rebinding the same pager is a no-op. A different pager takes over the change listener,
        // and the old one's listener is cleared so it stops driving this strip.
        if (mViewPager != view) {
            if (mViewPager != null) {
                mViewPager.setOnPageChangeListener(null);
            }
            final PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            mViewPager = view;
            // The strip becomes the pager's only listener and forwards every event to mListener.
            view.setOnPageChangeListener(this);
            notifyDataSetChanged();
        }
    }

    
    
    public void setTitleData(List<BbsGroupItemEntity> list) {
    	this.list = list;
    }
    
    
    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from the list, not from the adapter. The adapter is consulted only
        // for icons when it implements IconPagerAdapter, and mViewPager must already be bound.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = list.size();
        pagecount = count;
        for (int i = 0; i < count; i++) {
            CharSequence title = list.get(i).getName();
            String bg = list.get(i).getApp_icon();
            
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
          
            addTab(i, title, iconResId, bg);
        }
      
        // Only an index above count is pulled back to count - 1 before the selection is reapplied.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem( int item) {
        // Without a bound pager the call does nothing, including the stored selection.
        if (mViewPager != null) {
            mSelectedTabIndex = item;
            mViewPager.setCurrentItem(item);
            // Marker visibility is updated here as well as in click handling, so selections coming
            // from pager swipes also move the triangle.
            setSelectBackGround(item);
            
            final int tabCount = mTabLayout.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                final View child = mTabLayout.getChildAt(i);
                final boolean isSelected = (i == item);
                child.setSelected(isSelected);
                if (isSelected) {
                    animateToTab(item);
                }
            }
        }
    }
    
    
    /**
     * Assumes every child of mTabLayout came from addTab and so holds a "sanjiao" image. An item
     * outside the range hides every marker.
     */
    public void setSelectBackGround (int item) {
    	
    	int childCount = mTabLayout.getChildCount();
    	
    	for (int i = 0; i < childCount; i++) {
    		View childAt = mTabLayout.getChildAt(i);
    		ImageView iView = (ImageView) childAt.findViewWithTag("sanjiao");
    		
    		
    		if (item == i) {
				iView.setVisibility(View.VISIBLE);
			} else {
				iView.setVisibility(View.GONE);
			}
		}
    	
    	
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Carries the tab index for the click handler, which reads it instead of searching the
     * children.
     */
    private class myLinearLayout extends LinearLayout {

        private int myIndex;

        public myLinearLayout( Context context) {
            super(context);
        }

        public int getIndex() {
            return myIndex;
        }
        
        
    }

    /**
     * 定义了BbsHorizontalTitleView中的Tab实现
     * 
     */
    private class TabView extends TextView {

        public TabView( Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
        }

        @Override
        public void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Re-measure if we went beyond our maximum size.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }
}
