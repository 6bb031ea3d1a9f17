/*
 * Shows one list of articles read from the local store, picked by a page position. The constructor
 * inflates the layout, adds a StateView with a retry callback and loads at once. requestService
 * reads rows from the DAO on the calling thread and passes them to doCommand, which wraps them in
 * an entity and a new adapter for the list.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.LinearLayout;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.ChildListView;
import com.calratra.expect.bean.N_ArticleListEntity;
import com.calratra.expect.bean.N_ArticleListItemDAO;
import com.calratra.expect.util.adapter.N_ArticleListAdapter;

import java.util.List;

public class N_ArticleListView implements ViewPage {
	private MyActivity context;
	private View view;
	private ChildListView lvArticle;
	private N_ArticleListAdapter adapter;
	private N_ArticleListEntity articleListEntity;
	private List<N_ArticleListEntity.N_ArticleListItem> articleListItems;
	private N_ArticleListItemDAO dao;
	private StateView stateView;
	private LinearLayout llState;
	private int position;

	public N_ArticleListView(MyActivity context,int position) {
		this.context = context;
		this.position = position;
		dao= new N_ArticleListItemDAO(context);
		init();
	}

	@Override
	public void init() {
		this.view = View.inflate(context, R.layout.n_article_list, null);
		lvArticle = (ChildListView) view.findViewById(R.id.n_article_adapter_lv_article_in_body);
		llState = (LinearLayout) view.findViewById(R.id.n_article_adapter_ll_state);
		stateView = new StateView(context);
		llState.addView(stateView.getView());
		stateView.setState(1);
		setListener();
		requestService();
	}
	/**
	 * A retry from the state view reruns the whole load, which builds a new adapter each time.
	 */
	private void setListener(){
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	@Override
	public void setMessage(Object msg) {

	}

	@Override
	public View getView() {
		return this.view;
	}

	@Override
	public void requestService() {
		stateView.setState(1);
		// Each position maps to its own store code: position 0 reads 10001 and position 2 reads
		// 10003.
		int code = 10001+position;
		articleListItems = dao.selectByCode(code);
		stateView.setState(4);
		// The data comes from the local store, so null is passed and doCommand ignores its
		// argument.
		doCommand(null);

	}

	@Override
	public void doCommand(String fromService) {
		articleListEntity = new N_ArticleListEntity(articleListItems);
		adapter = new N_ArticleListAdapter(context,articleListEntity);
		lvArticle.setAdapter(adapter);
	}

}
