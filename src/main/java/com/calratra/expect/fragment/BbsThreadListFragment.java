/*
 * Shows a forum circle's thread list under a floating header. init reads the fid from the fragment
 * message and wires the header buttons, the filter popup and pull-to-refresh. requestEssence then
 * fetches a page, and doCommand turns its JSON into BbsHotAdapter rows. The fields start, digest
 * and order form the query and are shared by every listener; start counts loaded pages and is
 * reset to 0 before any full reload. requestSerial lets only the newest request's callbacks touch
 * the views. List scroll callbacks move llHeader, which sits above a placeholder row of the same
 * height, so it slides up with the list by at most the carousel height.
 */
package com.calratra.expect.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.nineoldandroids.view.ViewHelper;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsAdminActivity;
import com.calratra.expect.activity.F_TopicNew;
import com.calratra.expect.appwidget.BbsThreadListPopWindow;
import com.calratra.expect.appwidget.ImageCycleView;
import com.calratra.expect.bean.BbsCarouselImageEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.bean.HotPostsListEntites;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsHotAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class BbsThreadListFragment extends CommonFragment {

	private AccountStatus accountStatus;
	@BindView(id = R.id.bbs_group_lv)
	private PullToRefreshListView listview;
	private BbsHotAdapter bbsHotAdapter;
	/**
	 * Sent as fids in each thread request; filled from the fragment message in init, empty until
	 * then.
	 */
	private String fid = "";
	/**
	 * Index of the next page to load, not a row offset: the URL sends start * limit, so start 2
	 * with limit 10 asks from row 20. doCommand increments it after each page that arrives.
	 */
	private int start = 0;
	private int limit = 10;
	public int stype = 1;
	private StateView stateView;
	/**
	 * When true, requestEssence first switches the state view to state 1; pull gestures and the
	 * refresh broadcast clear it, which leaves the state view as it is.
	 */
	private boolean isNeedRefresh = true;
	private boolean isRequsting;
	/**
	 * Bumped by each requestEssence call; a callback whose captured serial no longer matches
	 * belongs to a superseded request and is ignored.
	 */
	private int requestSerial;
	private ArrayList<String> mImageUrl = null;
	@BindView(id = R.id.ad_view)
	private ImageCycleView mAdView;
	private BbsCarouselImageEntity entity;
	private List<BbsThreadListPopWindow.BbsThreadListPopWindowEntity> entities = null;
	private BbsThreadListPopWindow popWindow;
	@BindView(id = R.id.vp)
	private ViewPager vpAd;
	@BindView(id = R.id.bbs_thread_list_header)
	private LinearLayout llHeader = null;
	@BindView(id = R.id.bbs_group_admin)
	private LinearLayout adminTV;
	@BindView(id = R.id.bbs_group_essence)
	private LinearLayout groupTV;
	@BindView(id = R.id.bbs_group_send)
	private LinearLayout sendTV;
	@BindView(id = R.id.cirle_posts)
	private TextView tvCirlePosts;
	@BindView(id = R.id.nothing_content)
	private LinearLayout llNothingContent;

	@BindView(id = R.id.bbs_hot_lstate)
	private LinearLayout llState;
	/**
	 * digest and order are sent as query parameters; the filter popup sets the pairs 0/0, 0/1 and
	 * 1/1.
	 */
	private int digest = 0;
	private int order = 0;
	/**
	 * Keys for isShowLeftImage, passed by the filter popup callback.
	 */
	private final int CIRCLETHEESSENCE = 1;
	private final int LATESTREPLY = 2;
	private final int THELATESTPOST = 3;
	private View placeHolderView;
	/**
	 * Pixel height of the header, also added by getScrollY for the placeholder row.
	 */
	private int headerHeight;
	/**
	 * Stored negative, the carousel height: the lowest translation the header may take while
	 * scrolling.
	 */
	private int headerTranslationDis;
	private int headerTop;
	/**
	 * Broadcast action that reloads the list from the first page.
	 */
	public static final String REFRESH = "refresh";

	@Override
	public void getBundle(Bundle bundle) {

	}

	/**
	 * Order matters here: stateView must exist before setLinstener, whose retry listener and
	 * filter callbacks use it.
	 */
	@Override
	public void init() {
		mImageUrl = new ArrayList<String>();
		accountStatus = AccountStatus.getAccountStatusInstance();

		// 初始化加载状态
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		stateView.setState(1);

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		llHeader.setBackgroundColor(Color.WHITE);
		// setMsg must already have supplied an entity whose message is the fid String, or the
		// dereference or cast below fails.
		CommonFragmentEntity commonFragmentEntity = getMsg();
		// 获取圈子ID进行请求
		fid = (String) commonFragmentEntity.getMsg();
		// 请求帖子列表
		requestEssence();
		setLinstener();
		// Must run before any scroll callback, since onScroll clamps with headerTranslationDis and
		// getScrollY adds headerHeight.
		getHeaderHeight();
		initListView();
		initPopdata();
        IntentFilter filter=new IntentFilter();
        filter.addAction(REFRESH);
        // Paired with the unregister in onDestroy.
        getActivity().registerReceiver(circleReceiver, filter);
	}

	/**
	 * The ids 0 to 2 are matched by the popup callback in setLinstener, and tvCirlePosts reads the
	 * names back by list index, so ids and list order must stay aligned.
	 */
	private void initPopdata() {
		entities = new ArrayList<BbsThreadListPopWindow.BbsThreadListPopWindowEntity>();
		BbsThreadListPopWindow.BbsThreadListPopWindowEntity entity = new BbsThreadListPopWindow.BbsThreadListPopWindowEntity();
		entity.setId(0);
		entity.setName("最新回复");
		entities.add(entity);
		BbsThreadListPopWindow.BbsThreadListPopWindowEntity entity1 = new BbsThreadListPopWindow.BbsThreadListPopWindowEntity();
		entity1.setId(1);
		entity1.setName("最新发帖");
		entities.add(entity1);
		BbsThreadListPopWindow.BbsThreadListPopWindowEntity entity2 = new BbsThreadListPopWindow.BbsThreadListPopWindowEntity();
		entity2.setId(2);
		entity2.setName("圈精华");
		entities.add(entity2);

	}

	/**
	 * 获取头部Header高度
	 */
	private void getHeaderHeight() {
		// headerTranslationDis is kept negative so Math.max in onScroll can bound the translation
		// with it directly.
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.bbs_thread_hearder_height);
		headerTranslationDis = -getResources().getDimensionPixelSize(
				R.dimen.bbs_thread_cycleview_height);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
	}

	/**
	 * 添加占位layout
	 */
	private void listViewAddHeader() {
		// Empty row as tall as the header, placed at the top of the list so the first real rows
		// start below the floating llHeader.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getActivity()
						.getResources().getDimensionPixelSize(
								R.dimen.bbs_thread_hearder_height));
		placeHolderView.setLayoutParams(params);
		listview.getRefreshableView().addHeaderView(placeHolderView);
	}

	/**
	 * 设置ListView监听器
	 */
	private void setListViewListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 设置头部
				BbsThreadListFragment.this.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount, 1);
			}
		});

		listview.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean isTop,
					int value) {
				// Only pulls at the top of the list move the header; value is passed on unchanged.
				if (isTop) {
					BbsThreadListFragment.this.onHeaderScroll(isRefreashing, value, 1);
				}
			}
		});
	}

	private void setLinstener() {
		// 设置点击重新请求加载
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				// Retry after a failure shows state 1 again and reloads with the current start.
				isNeedRefresh = true;
				requestEssence();
			}
		});
		adminTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("FID", fid);
				((MyActivity) getActivity()).intentDoActivity(getActivity(),
						BbsAdminActivity.class,false,bundle);
			}
		});
		groupTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, anchored to groupTV, over the three entries
				// from initPopdata.
				popWindow = new BbsThreadListPopWindow(getActivity(), groupTV,
						entities);
				popWindow
						.setBbsThreadListCallBack(new BbsThreadListPopWindow.BbsThreadListCallBack() {

							@Override
							public void onClickItem(BbsThreadListPopWindow.BbsThreadListPopWindowEntity entity) {
								// Each choice resets start to 0 so doCommand replaces the adapter
								// instead of appending; e.g. id 2 sends digest=1&order=1 and shows
								// the third entry's name.
								if (entity.getId() == 0) {
									digest = 0;
									order = 0;
									start = 0;
									stateView.setState(1);
									requestEssence();
									tvCirlePosts.setText(entities.get(0).getName());
									isShowLeftImage(LATESTREPLY);
								} else if (entity.getId() == 1) {
									digest = 0;
									order = 1;
									start = 0;
									stateView.setState(1);
									requestEssence();
									tvCirlePosts.setText(entities.get(1).getName());
									isShowLeftImage(THELATESTPOST);
								} else {
									digest = 1;
									order = 1;
									start = 0;
									stateView.setState(1);
									requestEssence();
									tvCirlePosts.setText(entities.get(2).getName());
									isShowLeftImage(CIRCLETHEESSENCE);
								}
							}
						});

			}
		});
		sendTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting needs a signed-in account; otherwise the user is sent to A_Enter.
				if(accountStatus.isSucceed()){
					Bundle bundle = new Bundle();
					bundle.putString("fid", fid);
					((MyActivity) getActivity()).intentDoActivity(getActivity(),
							F_TopicNew.class,false,bundle);
				}else{
					((MyActivity) getActivity()).intentDoActivity(getActivity(),
							A_Enter.class);
				}
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 0; pull-up keeps start, so it fetches the page after the
				// last one loaded.
				start = 0;
				isNeedRefresh = false;
				requestEssence();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isNeedRefresh = false;
				requestEssence();
			}
		});

		llNothingContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so taps on the empty-content cover never
				// pass through it.
				return true;
			}
		});
		
		
	}

	/**
	 * Bounds are set by hand because setCompoundDrawables uses the drawable's own bounds; any
	 * other showState leaves the icon unchanged.
	 */
	private void isShowLeftImage(int showState) {
		if (showState == CIRCLETHEESSENCE) {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.quanjinghua);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvCirlePosts.setCompoundDrawables(drawable, null, null, null);
		} else if (showState == LATESTREPLY) {
			Drawable drawable = getResources().getDrawable(R.drawable.zuixinhuifu720);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvCirlePosts.setCompoundDrawables(drawable, null, null, null);
		} else if (showState == THELATESTPOST) {
			Drawable drawable = getResources().getDrawable(R.drawable.zuixinfatie720);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvCirlePosts.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * On success this carousel request chains into requestEssence, so banner and threads load in
	 * sequence.
	 */
	private void requestImageGroup() {
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;

			HttpConfig config = new HttpConfig();

			// 设置是否使用缓存
			config.setUseCache(true);

			KJHttpDes http = new KJHttpDes(getActivity(), config);

			String url = "http://open.api.forum.example/app/bbs/list/forum_top?&source=android&fid="
					+ fid;
			http.urlGet(url,
					new HandshakeStringCallBack(getActivity(), false) {
						@Override
						public void onHandshakeSuccess(String msg, int code,
								String result) {
							// A positive code means success; the parsed entity is kept for
							// mAdCycleViewListener's clicks.
							if (code > 0) {
								Gson gson = new Gson();
								entity = gson.fromJson(msg,
										BbsCarouselImageEntity.class);
								if (entity.getData() != null) {
									addBanner();
								}
							} else {
								Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
										.show();
							}
							requestEssence();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	private void addBanner() {
		// Appends each image URL to mImageUrl, created once in init, then hands the whole list to
		// the cycle view.
		for (int i = 0; i < entity.getData().size(); i++) {
			mImageUrl.add(entity.getData().get(i).getImgurl_m());
		}
		mAdView.setImageResources(mImageUrl, mAdCycleViewListener, stype);
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// position indexes entity's data in the same order the URLs were added in addBanner.
			UrlLink.linkFunction(getActivity(), entity.getData().get(position)
					.getFunction_name(), entity.getData().get(position)
					.getFunction_value(), "backFinish");
		}
	};

	/**
	 * Loads a thread page without digest, order or image flags; a handshake ends in state 4
	 * whatever the code, a failure in state 2.
	 */
	@Override
	public void requestService() {

		HttpConfig config = new HttpConfig();

		// 设置是否使用缓存
		config.setUseCache(true);

		KJHttpDes http = new KJHttpDes(getActivity(), config);

		String url = "http://open.api.forum.example/app/bbs/thread" + "?&" + "start="
				+ start * limit + "&limit=" + limit + "&"
				+ "source=android" + "&fids=" + fid;
		http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {
			@Override
			public void onHandshakeSuccess(String msg, int code, String result) {
				if (code > 0) {
					doCommand(msg);
				} else {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
				}

				stateView.setState(4);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				listview.onRefreshComplete();
				isRequsting = false;
			}
		});
	}

	/**
	 * Builds the query from start, limit, fid, digest and order; e.g. start 1, digest 1, order 1
	 * gives start=10&limit=10 with digest=1&order=1. The serial captured here is checked in all
	 * three callbacks.
	 */
	public void requestEssence() {
		if (isNeedRefresh) {
			stateView.setState(1);
		}
		KJHttpDes http = new KJHttpDes(getActivity());
		final int serial = ++requestSerial;
		String url = "http://open.api.forum.example/app/bbs/thread" + "?&" + "start="
				+ start * limit + "&limit=" + limit + "&"
				+ "source=android" + "&fids=" + fid + "&digest="
				+ digest + "&order=" + order
				+ "&img_flag=1&show_stick=1";
		http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {
			@Override
			public void onHandshakeSuccess(String msg, int code, String result) {
				// A newer request started since this one; e.g. a filter change while a pull-up is
				// pending leaves serial 3 stale once requestSerial is 4, so its rows are dropped.
				if (serial != requestSerial) {
					return;
				}
				if (code > 0) {
					doCommand(msg);
				} else {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(String t) {
				// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
				super.onSuccess(t);
				// For the current request, also clears the in-flight flag, sets state 4 and ends
				// the pull animation, whatever code came back.
				if (serial == requestSerial) {
					isRequsting = false;
					stateView.setState(4);
					listview.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (serial != requestSerial) {
					return;
				}
				stateView.setState(2);
				listview.onRefreshComplete();
				isRequsting = false;
			}
		});
	}

	@Override
	public void doCommand(String msg) {
		if (msg != null) {
			Gson gson = new Gson();
			HotPostsListEntites mHotPostsListEntites = gson.fromJson(msg,
					HotPostsListEntites.class);
			if (mHotPostsListEntites.getCode() > 0) {
				if (mHotPostsListEntites.getData() != null) {
					if (start == 0) {
						bbsHotAdapter = new BbsHotAdapter((MyActivity) getActivity(),
								mHotPostsListEntites);
						listview.setAdapter(bbsHotAdapter);
						bbsHotAdapter.setData(mHotPostsListEntites);
					} else {
						bbsHotAdapter.addData(mHotPostsListEntites);
					}
					// Advances even for an empty page, so the next pull-up asks for the following
					// one.
					start++;
					llNothingContent.setVisibility(View.GONE);
					llNothingContent.setVisibility(View.GONE);
					if (mHotPostsListEntites.getData()
							.getHotPostsEntities().size() == 0) {
						Toast.makeText((MyActivity) getActivity(),
								"已经是最新了哦", Toast.LENGTH_SHORT).show();
					}
					isRequsting = false;
					stateView.setState(4);
					listview.onRefreshComplete();
				} else {
					llNothingContent.setVisibility(View.VISIBLE);
					isRequsting = false;
					stateView.setState(4);
					listview.onRefreshComplete();
				}
			} else {
				llNothingContent.setVisibility(View.VISIBLE);
				stateView.setState(4);
				isRequsting = false;
				listview.onRefreshComplete();
			}
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Inflated without a parent; the result is kept in the inherited view field.
		view = inflater.inflate(R.layout.bbs_thread_fragment, null);
		return view;
	}
    private boolean reLocation = false;
    private int headerScrollSize = 0;
    /**
     * Below API 11 views have no translation property, so the header is moved with layout()
     * instead of ViewHelper.
     */
    public static final boolean NEED_RELAYOUT=Integer.valueOf(Build.VERSION.SDK)<11;

    /**
     * Translates llHeader by minus the list's scroll offset, clamped by headerTranslationDis: with
     * a 300 px carousel and a 500 px scroll, Math.max(-500, -300) keeps it at -300, so it stops
     * once the carousel is hidden.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		if (headerScrollSize == 0 && reLocation) {
            reLocation=false;
        } else {
            reLocation = false;
            int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
            if (NEED_RELAYOUT) {
                headerTop=scrollY;
                // Posted so layout runs after the current pass; headerTop holds the newest offset
                // when the runnable executes.
                llHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Main", "scorry1=" + headerTop);
                        llHeader.layout(0, headerTop, llHeader.getWidth(), headerTop + llHeader.getHeight());
                    }
                });

            } else {
                ViewHelper.setTranslationY(llHeader, scrollY);
            }
        }
	}

    /**
     * Estimates scroll distance from the first visible child, or 0 with none. Position 0 adds the
     * pull distance headerScrollSize; from position 2 on, every earlier row is assumed as tall as
     * the first visible one, plus headerHeight for the placeholder. E.g. position 4, top -30, row
     * height 200, headerHeight 400 gives 30 + 400 + 400 = 830.
     */
    public int getScrollY(AbsListView view) {
        int scrollY = 0;
        View c = view.getChildAt(0);
        if (null == c) {
            return 0;
        }
        int top = c.getTop();
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            scrollY = -top + headerScrollSize;
        } else if (firstVisiblePosition == 1) {
            scrollY = -top;
        } else {
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
        }
        return scrollY;

    }

    /**
     * Stores the pull distance for getScrollY and translates the header to -value.
     */
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		headerScrollSize = value;
			if (NEED_RELAYOUT) {
                llHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Main", "scorry=" + -headerScrollSize);
                        llHeader.layout(0, -headerScrollSize, llHeader.getWidth(), -headerScrollSize + llHeader.getHeight());
                    }
                });
				
			} else {
				ViewHelper.setTranslationY(llHeader, -value);
			}
	}
    @Override
    public void onDestroy() {
        // Undoes the registration made in init; unregistering a receiver that was never registered
        // throws, so init must have run.
        getActivity().unregisterReceiver(circleReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver circleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the REFRESH action reloads: page 0, without switching the state view.
            if (!StringUtils.isEmpty(action)) {
                if (action.equals(REFRESH)) {
                    start = 0;
                    isNeedRefresh = false;
                    requestEssence();
                }
            }
        }
    };

}
