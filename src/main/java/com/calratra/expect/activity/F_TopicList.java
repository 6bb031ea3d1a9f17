/*
 * Shows one group's topics as a paged, pull-to-refresh list, and lets the user favourite the group
 * locally, change the sort order and start a new post. getBundle takes the group from the bundle.
 * init sets up the adapter and state view, reads the saved favourite state from the DAO and makes
 * the first requestService call. Each request asks for 20 topics starting at page*20. doCommand
 * either replaces or appends the rows and then advances page. isRequsting lets only one request
 * run at a time, and isRequested decides whether the loading state is shown again.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.bean.F_GroupEntityDAO;
import com.calratra.expect.bean.F_TopicEntity;
import com.calratra.expect.bean.F_TopicListEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_TopicListAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class F_TopicList extends MyActivity{

    /**
     * Views bound with click = true have their taps routed to widgetClick, which tells them apart
     * by reference.
     */
    @BindView(id = R.id.f_topic_list_rl_arrow_in_navigation_bar, click = true)
    private RelativeLayout rlBack;
    @BindView(id = R.id.f_topic_list_tv_title_in_navigation_bar, click = true)
    private TextView tvTitle;
    @BindView(id = R.id.f_topic_list_iv_sort_in_navigation_bar, click = true)
    private ImageView ivSort;
    @BindView(id = R.id.f_topic_list_rl_collect_in_navigation_bar, click = true)
    private RelativeLayout rlCollect;

    @BindView(id=R.id.f_topic_list_iv_collect_in_navigation_bar)
    private ImageView ivCollect;

    @BindView(id = R.id.f_topic_list_lv_list)
    private PullToRefreshListView lvList;
    @BindView(id = R.id.f_topic_list_ll_state)
    private LinearLayout llState;
    /**
     * Built in init and placed inside llState; the states used here are 1 while loading, 2 after a
     * failure and 4 once data is shown.
     */
    private StateView stateView;
    
    
    @BindView(id = R.id.f_topic_list_tv_post_in_foot, click = true)
    private TextView tvPost;
    
    private PopupWindow popupWindow;
    private F_TopicListAdapter adapter;
    // 每次获取到的帖子的集合
    private F_TopicListEntities topicListEntities;
    // 显示帖子筛选方式, 默认0是最新回复
    private int order = 0;
    // 分页编号, 默认是第0页
    private int page = 0;
    // 是否请求完成
    private boolean isRequested = false;
    // 小组id
    private String fid;
    // 是否正在请求
    private boolean isRequsting;
    // 小组名称
    private String groupName;
    /** 该账号的状态实体类 */
    private AccountStatus accountStatus;
    // 是否被收藏
    private boolean isCollected = false;
    //收藏点击间隔限制
    private long lastSystemTime;
    //小组实体
    private F_GroupEntities.GroupEntity groupEntity;
    //数据库
    private F_GroupEntityDAO dao;
    //是否更新收藏列表
    private boolean isNeedUpdateCollects;


    @BindView(id = R.id.f_topic_list_ll_root)
    private LinearLayout llRoot;

  
    
    @Override
    public void setRootView() {
        setContentView(R.layout.f_topic_list);
    }
    
    @Override
    public void getBundle(Bundle bundle) {
        // The bundle must hold a serialized "groupEntity"; fid keeps its numeric id as text, so an
        // id of 12 becomes "12" and is later put into the request URL.
        groupEntity = (F_GroupEntities.GroupEntity) bundle.getSerializable("groupEntity");
        fid = groupEntity.fid + "";
        groupName = groupEntity.name;
    }
    
    @Override
    protected void initWidget() {
        super.initWidget();
        tvTitle.setText(groupName);

    }

    @Override
    public void init() {
        // Starting the clock here means a collect tap within 500 ms of opening the screen is
        // ignored by the throttle in widgetClick.
        lastSystemTime=System.currentTimeMillis();
        // 刷新模式
		lvList.setMode(PullToRefreshBase.Mode.BOTH);
        // adapter
        adapter = new F_TopicListAdapter(this, topicListEntities);
        lvList.setAdapter(adapter);
        // 状态
        stateView = new StateView(this);
        llState.addView(stateView.getView());
        // 基本监听
        setListener();

        // 开始加载
        stateView.setState(1);
        dao=new F_GroupEntityDAO(this);
        // The group counts as collected only if a saved row matches both its fid and its name;
        // Integer.valueOf is safe because fid was built from an int.
        List<F_GroupEntities.GroupEntity> list=dao.selectAll();
        for (F_GroupEntities.GroupEntity g : list) {
        	if (g.fid==Integer.valueOf(fid)&&g.name.equals(groupName)) {
    			ivCollect.setImageResource(R.drawable.topiclist_icon_collect_s);
                isCollected=true;
			}
		}
        //	账号状态
        accountStatus=AccountStatus.getAccountStatusInstance();
        requestService();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // 加载失败后点击重新加载监听
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
            @Override
            public void OnClickListenerLose() {
                // Clearing isRequested makes requestService show the loading state again for the
                // retry.
                isRequested = false;
                requestService();
            }
        });
        // 上/下拉监听
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is reset only when no request is running; if one is running, requestService
				// ignores this call anyway.
				if (!isRequsting) {
					page=0;
				}
                requestService();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up reuses the current page, which doCommand moved past the last
				// non-empty result, so the next 20 rows are fetched.
				requestService();
			}
		});
    }

    @Override
    public void requestService() {
        // A call made while a request is running does nothing, and isRequsting is cleared only in
        // onFailure or in doCommand's finally.
        if (!isRequsting) {
            isRequsting = true;
            if (!isRequested) {
                stateView.setState(1);
            }
			KJHttpDes http = new KJHttpDes(this);
			// The offset is page*20 with a limit of 20, so page 2 asks for rows 40 to 59 in the
			// current order.
			String url="http://open.api.example/app/bbs/thread?source=android&fids=" + fid + "&order=" + order
					+ "&start=" + page*20 + "&limit=20&show_stick=1";
            http.urlGet(url, new HandshakeStringCallBack(this, false) {

                @Override
                public void onHandshakeSuccess(String obj, int code, String msg) {
                    doCommand(obj);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A network failure shows the failed state, stops the refresh spinner and
                    // frees the guard, but leaves page and the shown rows as they were.
                    stateView.setState(2);
                    lvList.onRefreshComplete();
                    isRequsting = false;
                }
            });
        }
    }

    @Override
    public void doCommand(String obj) {
        try {
            List<F_TopicEntity> list = JsonParseUtil.parseTopic(obj);
            // On an empty later page the data, page and state view stay as they were, while an
            // empty page 0 clears the list. The finally block still ends the refresh and clears
            // the request flag.
            if (list.size() == 0){
            	if (page == 0) {
            		adapter.setData(new F_TopicListEntities(list));
            		isRequested = true;
            		stateView.setState(4);
            	}
            	Toast.makeText(F_TopicList.this, "已经没有帖子了可看了哦！", 1000).show();
            	return;
            } 
                
            // page 0 replaces the adapter's data (a fresh load or a new sort order), while any
            // later page is appended.
            topicListEntities = new F_TopicListEntities(list);
            
            if (page == 0) {
                adapter.setData(topicListEntities);
            } else {
                adapter.addData(topicListEntities);
            }
            // page moves on only after a non-empty result, so a failed or empty pull-up asks for
            // the same offset again next time.
            page++;
            isRequested = true;
            stateView.setState(4);
        } catch (Exception e) {
        		ToastUtil.printErr(e);
                stateView.setState(2);
        		return;
        } finally {
            lvList.onRefreshComplete();
            isRequsting = false;
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v == rlBack) {
            onTouchBack();
        } else if (v == ivSort || v == tvTitle) {
            ivSort.setImageResource(R.drawable.topiclist_btn_pack_up);
            initPopupWindow();
        } else if (v==rlCollect) {
            // Taps closer together than 500 ms are dropped, and the button is also disabled for
            // 500 ms so that quick repeats cannot save or delete the row twice.
            if(System.currentTimeMillis()-lastSystemTime>=500){
                isNeedUpdateCollects=true;
                lastSystemTime=System.currentTimeMillis();
                rlCollect.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlCollect.setClickable(true);
                    }
                }, 500);
                // The favourite toggles between a DAO delete and a DAO save of the same
                // groupEntity, and the icon and isCollected are kept in step with the database.
                if (isCollected) {
                    dao.delete(groupEntity);//从数据库删除
                    ivCollect.setImageResource(R.drawable.topiclist_icon_collect_n);
                    isCollected = !isCollected;
                    Toast.makeText(F_TopicList.this, "取消收藏", 1200).show();
                } else {
                    dao.save(groupEntity);//保存至数据库
                    ivCollect.setImageResource(R.drawable.topiclist_icon_collect_s);
                    isCollected = !isCollected;
                    Toast.makeText(F_TopicList.this, "收藏成功", 1200).show();
                }
            }

        }
        else if (v == tvPost) {
            // A logged-in user opens F_TopicNew with this fid under request code 0, so its reply
            // comes back to onActivityResult; anyone else is sent to A_Enter.
            if (accountStatus.isSucceed()) {
                Intent intent = new Intent(F_TopicList.this,F_TopicNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("fid", fid);
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }else{
            	intentDoActivity(F_TopicList.this, A_Enter.class);
            }
            
        }
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        // The popup is inflated again each time it opens, so its highlight always matches the
        // current order.
        View contentView = View.inflate(this, R.layout.f_topic_list_popup_window, null);
        TextView tvSortByPost = (TextView) contentView.findViewById(R.id.f_topic_list_popup_window_tv_sort_by_post);
        TextView tvSortByReply = (TextView) contentView.findViewById(R.id.f_topic_list_popup_window_tv_sort_by_reply);
        // Both options are reset to grey first, and then the active one is highlighted: order 0 is
        // sort by reply, and any other value is sort by post.
        tvSortByReply.setTextColor(Color.argb(255, 74, 74, 74));
        tvSortByPost.setTextColor(Color.argb(255, 74, 74, 74));
        if (order == 0) {
            tvSortByReply.setTextColor(Color.argb(255, 255, 105, 134));
        } else {
        		tvSortByPost.setTextColor(Color.argb(255, 255, 105, 134));
        }
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older Android versions a background drawable is needed for outside touches and the
        // back key to dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissing the popup turns the sort arrow back to its collapsed icon, the
				// counterpart of the change made in widgetClick.
				ivSort.setImageResource(R.drawable.topiclist_btn_pack_down);
			}
		});

        tvSortByReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the sort resets page and isRequested, so the first page is fetched
                // again with the loading state and replaces the list in doCommand.
                order = 0;
                isRequested = false;
                page = 0;
                requestService();
                popupWindow.dismiss();
            }
        });
        tvSortByPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = 1;
                isRequested = false;
                page = 0;
                requestService();
                popupWindow.dismiss();
            }
        });

        // The popup's y position is the title's top in the window plus its height, which places
        // the popup just under the title.
        int[] location=new int[2];
        tvTitle.getLocationInWindow(location);
        popupWindow.showAtLocation(tvTitle, Gravity.TOP, 0, location[1] + tvTitle.getHeight());
    }
    
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		Intent intent = new Intent();
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// F_TopicNew returns result code 0 with a "msg" extra when the server rejects a post, but
		// a plain back press also gives code 0 with no data, hence the null and empty checks.
		if (resultCode==0) {
			if (data!=null) {
				String msg=data.getStringExtra("msg");
				if (msg!=null&&!msg.equals("")) {
						ToastUtil.toast(this, msg);
				}
			}
		}
	}
}
