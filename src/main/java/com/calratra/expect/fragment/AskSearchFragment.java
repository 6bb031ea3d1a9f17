/*
 * Runs a keyword search screen. It first shows up to the requested count of suggested keywords as
 * tappable labels, then shows paged search results in a pull-to-refresh list. On start it shows
 * the loading state and requests keywords for a date from PregnanceDateFormatUtil, then builds one
 * TextView per keyword inside labelConetent. A search starts from the button, the keyboard's
 * search action or a tapped label. Each one sets searchContent, resets page to 1 and calls
 * requestService, where requestSeq throws away answers from superseded requests. doCommand fills
 * or extends the adapter, and showIndexZ switches the screen among the STATE, LABEL, CONTENT and
 * NOTCONTENT layouts by toggling visibility. Scrolling the results hides the ed header when moving
 * down the list and shows it again when moving up.
 */
package com.calratra.expect.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.SearchLabelEnitiy;
import com.calratra.expect.bean.SearchListEntites;
import com.calratra.expect.common.AnimationCommon;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.adapter.AskSearchAdpater;
import com.calratra.expect.util.view.MyLinearLayout;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 搜索
 */
public class AskSearchFragment extends CommonFragment {

    @BindView(id = R.id.search_text)
    private TextView searchText = null;

    @BindView(id = R.id.search_btn)
    private ImageView searchBtn = null;

    @BindView(id = R.id.tabel)
    private MyLinearLayout labelConetent = null;

    @BindView(id = R.id.ed)
    private RelativeLayout ed = null;

    @BindView(id = R.id.search_listview)
    private PullToRefreshListView searchListView = null;

    @BindView(id = R.id.load_state)
    private LinearLayout loadState;

    @BindView(id = R.id.search_bg)
    private RelativeLayout searchBg = null;
    
    @BindView(id = R.id.error)
    private TextView notText=null;
    /**
     * Only doCommand advances it, after a non-empty page. Each new search and each pull-down set
     * it back to 1.
     */
    private int page = 1;   //获取列表的页数
    
    private StateView loadstateView;
    
    private boolean isRequsting; //判断如果是正在请求数据，就不能再请求

    private int requestSeq; //latest search request number; older answers are ignored

    private AskSearchAdpater adapter;

    /**
     * Set to true only while the user is dragging the list, and to false when it goes idle or
     * flings.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    /**
     * First visible row from the last onScroll call that changed it. Comparing against it gives
     * the scroll direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    
    private String searchContent;   //搜索内容
    
    /**
     * Kept in a field so onPause can cancel the keyword request. It is assigned in requestLabel,
     * which init calls, so onPause assumes init has already run.
     */
    KJHttpDes httpLabel;
    
    /**
     * Screen modes passed to showIndexZ.
     */
    private  final int STATE=1;
    private  final int LABEL=2;
    private  final int CONTENT=3;
    private  final int NOTCONTENT=4;

    private SearchLabelEnitiy searchLabelEnitiy;

    private SearchListEntites searchListEntites;
    
    /*
     * 初始化
     * (non-Javadoc)
     * 
     * @see com.calratra.expect.fragment.CommonFragment#init()
     */
    @Override
    public void init() {
        loadstateView=new StateView(getActivity());
        loadState.addView(loadstateView.getView());
        searchListView.setMode(PullToRefreshBase.Mode.BOTH);
        setLinstener();
        // The loading layout is shown until the keyword reply arrives. initLabel then switches to
        // LABEL, and if that request fails the screen stays in STATE.
        showIndexZ(STATE);
        requestLabel();
        searchText.addTextChangedListener(textWatcher);
    }
    
    
    private TextWatcher textWatcher=new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // True when the box becomes empty. For example, deleting the only character turns
            // "a" into "", and the keyword labels come back.
            if (s.length()==0) {
                showIndexZ(LABEL);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 请求标签
     */
    private void requestLabel() {
        httpLabel=new KJHttpDes(getActivity());
        // The date is passed as the brithday query value, and count=20 asks for twenty keywords.
        String birthday=PregnanceDateFormatUtil.getConfinementDate((MyActivity)getActivity());
        httpLabel.urlGet("http://open.api.askapp.example/app/ask/getkeywordbybirth?brithday="+birthday+"&count=20", new HandshakeStringCallBack() {
            
            @Override
            public void onHandshakeSuccess(String t, int strMsgNo, String strMsg) {
               searchLabelEnitiy= JsonParseUtil.searchLabel(t);
               // Labels are built on the callback, which may run after the fragment has left its
               // activity, so initLabel checks for that first.
               initLabel();
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /*
     * 获取搜索列表
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#requestService()
     */
    @Override
    public void requestService() {
        if (!isRequsting) {
            isRequsting=true;
            // Each call takes a new number. If the user searches "a" (seq 1) and then taps a label
            // (seq 2) before the first reply arrives, requestSeq is 2 by then and the seq 1 reply
            // is dropped.
            final int seq=++requestSeq;
            KJHttpDes http=new KJHttpDes(getActivity());
            KJStringParams params=new KJStringParams();
            params.put("key", searchContent);
            // The search key comes into the URL through the string form of params; page and
            // pagesize=10 pick which slice of results is returned.
            http.urlGet("http://open.api.askapp.example/app/ask/search?"+params+"&getbest=true&source=app&page="+page+"&pagesize=10", new HandshakeStringCallBack() {
                
                @Override
                public void onHandshakeSuccess(String t, int strMsgNo, String strMsg) {
                    if (seq!=requestSeq) {
                        return;
                    }
                    doCommand(t);
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A superseded failure returns without touching isRequsting, because the newer
                    // request owns the guard now and releases it itself.
                    if (seq!=requestSeq) {
                        return;
                    }
                    isRequsting=false;
                    searchListView.onRefreshComplete();
                }
            });
        }
    }

    /*
     * 解析数据
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#doCommand(java.lang.String)
     */
    @Override
    public void doCommand(String data) {
        if (data!=null) {
            searchListEntites=JsonParseUtil.search(data);
            System.out.println(searchListEntites);
            // An empty first page switches to the no-content screen; an empty later page keeps
            // the loaded results. Either way page stays, and the guard and refresh indicator are
            // released.
            if (searchListEntites.getSearchListEntities().size()==0) {
                if (page==1) {
                    showIndexZ(NOTCONTENT);
                }
                isRequsting=false;
                searchListView.onRefreshComplete();
                return ;
            }
            if (page==1) {
                searchListView.setVisibility(View.VISIBLE);
                labelConetent.setVisibility(View.GONE);
            }
            // Page 1 creates a fresh adapter, so results from an earlier keyword are replaced.
            // Later pages are appended to the current adapter.
            if (page==1) {
                adapter=new AskSearchAdpater((MyActivity)getActivity(), searchListEntites);
                searchListView.setAdapter(adapter);
            }else {
                adapter.addData(searchListEntites);
            }
            page++;
            isRequsting=false;
            searchListView.onRefreshComplete();
            // Switching to CONTENT also hides the no-content text and sets the results background.
            showIndexZ(CONTENT);
        }
    }

    /*
     * 设置视图
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#inflaterView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view = inflater.inflate(R.layout.ask_search_fragment, null);
        return view;
    }
    
    /*
     * 获取数据
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#getBundle(android.os.Bundle)
     */
    @Override
    public void getBundle(Bundle bundle) {
    }
    
    /**
     * 设置监听
     */
    private void setLinstener() {
        loadstateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
            
            @Override
            public void OnClickListenerLose() {
                requestService();
            }
        });
        // The button and the keyboard search action follow the same path: an empty box shows a
        // toast and sends nothing; otherwise the text becomes searchContent.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeInput();
                if (!StringUtils.isEmpty(searchText.getText().toString())) {
                    searchContent=searchText.getText().toString();
                    searchAction();
                } else {
                    Toast.makeText(getActivity(), "亲，总要搜索点什么吧！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;  
                // Only the search action is consumed (true is returned). Any other editor action
                // is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                    closeInput();
                    if (!StringUtils.isEmpty(searchText.getText().toString())) {
                        searchContent=searchText.getText().toString();
                        searchAction();
                    } else {
                        Toast.makeText(getActivity(), "亲，总要搜索点什么吧！", Toast.LENGTH_SHORT).show();
                    }
                    flag = true;  
                }  
                return flag;  
            }
        });
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeInput();
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // closeInput hides the cursor, and a tap on the box brings it back.
                searchText.setCursorVisible(true);
            }
        });
        labelConetent.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                // Returning false leaves the touch unconsumed, so normal handling of the touch
                // still happens after the keyboard closes.
                return false;
            }
        });
        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is reset here, but isRequsting is not. If a search is still in flight,
                // requestService ignores this pull.
                page=1;
                requestService();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestService();
            }
        });
        
        ListView lisView = searchListView.getRefreshableView();
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
                switch (scrollState) {  
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
                    scrollFlag = true;  
                    break;  
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
                    scrollFlag = false;  
                    break;  
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
                    scrollFlag = false;  
                    break;  
                default:  
                    break;  
                }  
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Direction comes from comparing rows. Moving from row 3 to row 5 hides ed and
                // records 5; moving back to row 4 then shows ed and records 4. If the row is
                // unchanged, the method returns without updating lastVisibleItemPosition.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    int visable=ed.getVisibility();
                    if (visable!=View.GONE) {
                        ed.setAnimation(AnimationCommon.getHeadVisibilityAnimation(2));
                        ed.setVisibility(View.GONE);
                    }
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    int visable=ed.getVisibility();
                    if (visable!=View.VISIBLE) {
                        ed.setAnimation(AnimationCommon.getHeadVisibilityAnimation(1));
                        ed.setVisibility(View.VISIBLE);
                    }
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;  
            }
        });
    }
    
    /**
     * 搜索
     */
    private void searchAction() {
        page=1;
        // The guard is cleared so a new search can start while an older one is still running. The
        // sequence number in requestService then drops the older reply.
        isRequsting=false;
        requestService();
        closeInput();
    }

    /**
     * 设置标签
     */
    private void initLabel() {
        // Returns when the fragment is no longer attached, since the TextViews and resources below
        // need an activity.
        if (getActivity()==null) {
            return;
        }
        int count=searchLabelEnitiy.getData().size();
        for (int i = 0; i < count; i++) {
            TextView labelView = new TextView(getActivity());  
            labelView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);  
            labelView.setBackgroundResource(R.drawable.label_corner_bg);
            // Each label's id is its index in the keyword list. The click handler uses that id to
            // find its keyword: for example, the third label has id 2, matches when i is 2, and
            // reads keyword 2.
            labelView.setId(i);
            labelView.setText(searchLabelEnitiy.getData().get(i).getKeyword());
            labelView.setTextColor(getResources().getColor(R.color.lable));
            labelView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    for(int i=0; i<labelConetent.getChildCount(); i++) {
                        if(labelView.getId() == i) {  
                            searchContent = searchLabelEnitiy.getData().get(i).getKeyword();  
                            searchText.setText(searchContent);
                            page = 1;  
                            isRequsting=false;
                            requestService();  
                            // A tapped label starts a fresh page-1 search the same way
                            // searchAction does, and also hides any earlier no-content text.
                            notText.setVisibility(View.GONE);
                            closeInput();
                        }
                    }  
                }
            });
            labelConetent.addView(labelView);  
        }
        // LABEL is shown after every label has been added, so the keyword area appears complete.
        showIndexZ(LABEL);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Cancels the keyword request so its callback does not build labels after the fragment is
        // paused.
        httpLabel.cancelRequests(getActivity(), true);
    }
    
    /*
     * 关闭键盘
     */
    private void closeInput() {
        // Requires an attached activity to get the input method service. It hides the keyboard for
        // searchText's window and also hides the cursor.
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(searchText.getWindowToken(),0);
        searchText.setCursorVisible(false);
    }
    
    /**
     * The parameter is one of the four screen constants, not a page number, and it hides the page
     * field inside this method.
     */
    private void showIndexZ(int page) {
        switch (page) {
        case STATE:
            loadstateView.setState(1);
            searchListView.setVisibility(View.GONE);
            labelConetent.setVisibility(View.GONE);
            break;
        case LABEL:
            // LABEL and CONTENT both set the state view to 4 and STATE sets it to 1, while
            // NOTCONTENT leaves the state view unchanged.
            loadstateView.setState(4);
            searchListView.setVisibility(View.GONE);
            labelConetent.setVisibility(View.VISIBLE);
            searchBg.setBackgroundColor(Color.WHITE);
            break;
        case CONTENT :
            loadstateView.setState(4);
            searchListView.setVisibility(View.VISIBLE);
            labelConetent.setVisibility(View.GONE);
            notText.setVisibility(View.GONE);
            searchBg.setBackgroundColor(0xffffe3e3);
            break;
        case NOTCONTENT:
            searchBg.setBackgroundColor(Color.WHITE);
            notText.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            labelConetent.setVisibility(View.GONE);
            break;
        }
    }
}
