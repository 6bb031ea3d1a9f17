/*
 * Binds question search results to list rows. Each row shows the asker's avatar and name, the
 * question, an answering name, the answer text and the answer count, and a tap opens the
 * question's detail page in C_WebView. The constructor stores the given container and then passes
 * it through setData. setData removes entries that lack a question title or an answer, using
 * removeNullItem, before keeping the container. addData filters a further page the same way and
 * appends it to the kept list. Both call notifyDataSetChanged so the list redraws.
 */
package com.calratra.expect.util.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.SearchEntity;
import com.calratra.expect.bean.SearchListEntites;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class AskSearchAdpater extends BaseAdapter{
	
	private MyActivity mContext;
	private SearchListEntites mSearchListEntites;
	public AskSearchAdpater(MyActivity context,SearchListEntites searchListEntites){
		this.mContext=context;
		this.mSearchListEntites=searchListEntites;
		setData(mSearchListEntites);
	}
	@Override
	public int getCount() {
		// The count is zero when the container holds no list, but the container itself must be
		// non-null; at construction setData replaces a null one with an empty container.
		return mSearchListEntites.getSearchListEntities() == null?0:mSearchListEntites.getSearchListEntities().size();
	}
	public void setData(SearchListEntites searchListEntites){
		if(mSearchListEntites==null){
			mSearchListEntites=new SearchListEntites(new ArrayList<SearchEntity>());
		}else{
			// The list is filtered in place and set back on the passed container, and that
			// container becomes the adapter's data.
			List<SearchEntity> data = searchListEntites.getSearchListEntities();
			data=removeNullItem(data);
			searchListEntites.setSearchListEntities(data);
			this.mSearchListEntites=searchListEntites;
		}
		notifyDataSetChanged();
	}
	public void addData(SearchListEntites entity){
		// A null page, or a page without a list, is ignored and causes no redraw.
		if (entity!=null && entity.getSearchListEntities()!=null) {
			List<SearchEntity> data = entity.getSearchListEntities();
			data=removeNullItem(data);
			entity.setSearchListEntities(data);
			
			// Entries are appended in page order, so rows already shown keep their positions.
			for (int i=0;i<entity.getSearchListEntities().size();i++) {
				mSearchListEntites.getSearchListEntities().add(entity.getSearchListEntities().get(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int postion) {
		return mSearchListEntites.getSearchListEntities().get(postion);
	}

	@Override
	public long getItemId(int postion) {
		
		// The item ID is simply the position.
		return postion;
	}
	// Drops entries without a question title or an answer
	private List<SearchEntity> removeNullItem(List<SearchEntity> enitiys){
		if (enitiys!=null) {
			int i;
			// Matches are collected first and removed in a second pass, because removing inside
			// the index loop would shift later entries and skip the one after each removal. For
			// [A, B (no title), C (no answer), D], removeList is [B, C] and the result is [A, D].
			List<SearchEntity> removeList=new ArrayList<SearchEntity>();
			for (i = 0; i < enitiys.size(); i++) {
				if (StringUtils.isEmpty(enitiys.get(i).getQuestionTitle()) || StringUtils.isEmpty(enitiys.get(i).getComment())) {
					removeList.add(enitiys.get(i));
				}
			}
			
			for (i = 0; i < removeList.size(); i++) {
				enitiys.remove(removeList.get(i));
			}
			return enitiys;
		}
		// A null list is returned unchanged as null.
		return enitiys;
	}
	@Override
	public View getView(int postion, View converView, ViewGroup parent) {
		// A new row is tagged with the position it was first inflated for, but its child views are
		// looked up again with findViewById on every call.
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_gestational_item, null);
			converView.setTag(postion);
		}else {
			converView.getTag();
		}
		// The ID is captured as final so the click listener below can build this row's detail URL.
		final String questionId=mSearchListEntites.getSearchListEntities().get(postion).getQuestionID();
		ImageView ivHead=(ImageView) converView.findViewById(R.id.user_icon);
		MyImageLoader.getMinInstance(mContext).displayImage(mSearchListEntites.getSearchListEntities().get(postion).getPic(), ivHead);
		TextView tvUsername=(TextView) converView.findViewById(R.id.user_name);
		tvUsername.setText(mSearchListEntites.getSearchListEntities().get(postion).getUserName());
		TextView tvQuestion=(TextView) converView.findViewById(R.id.question);
		tvQuestion.setText(mSearchListEntites.getSearchListEntities().get(postion).getQuestionTitle());
		TextView tvExpert=(TextView) converView.findViewById(R.id.expert_name);
		String expertName=null;
		// An operate status of "2" shows the comment user's name and "3" shows the expert name.
		// Any other status sets null, which clears the text a recycled row showed.
		if ("2".equals(mSearchListEntites.getSearchListEntities().get(postion).getOperateStatus())) {
			expertName=mSearchListEntites.getSearchListEntities().get(postion).getCommentUserName();
		} else  if ("3".equals(mSearchListEntites.getSearchListEntities().get(postion).getOperateStatus())){
			expertName=mSearchListEntites.getSearchListEntities().get(postion).getExpertName();
		}
		tvExpert.setText(expertName);
		
		TextView tvAnswerContent=(TextView) converView.findViewById(R.id.answer_content);
		// The literal ";&nbsp" sequences are removed from the answer before display.
		String answerContent=mSearchListEntites.getSearchListEntities().get(postion).getComment().replace(";&nbsp","");
		tvAnswerContent.setText(answerContent);
		TextView tvAnswerNum=(TextView) converView.findViewById(R.id.reply_num);
		tvAnswerNum.setText(mSearchListEntites.getSearchListEntities().get(postion).getCommentCount()+"人回答");
		
		LinearLayout itemLiLayout=(LinearLayout) converView.findViewById(R.id.gestation);
		// New params are built on every bind so each row's margin is set explicitly. Position 0
		// gets a 66 dp top margin, converted to pixels for the screen density, and every other row
		// is reset to 0 so a recycled former first row loses its offset.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		if (postion == 0) {
			params.setMargins(0,DensityUtils.dip2px(mContext, 66), 0, 0);
			itemLiLayout.setLayoutParams(params);
		}else {
			params.setMargins(0,0, 0, 0);
			itemLiLayout.setLayoutParams(params);
		} 
		
		
		// The listener is replaced on each bind, so a recycled row opens its current question.
		itemLiLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// The question ID is appended directly as the query string, followed by isback=0.
				bundle.putString("url", "http://apps.askhost.example/ask/ask_detail.html?"+questionId+"&isback=0");
				bundle.putString("title", "问答");
				bundle.putString("eventId", "ask");
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", false);
				mContext.intentDoActivity(mContext, C_WebView.class, false, bundle);
				
			}

		
		});
		return converView;
	}
}
