/*
 * Fills a list of a category's questions. Each row shows the asker's avatar, nickname and age
 * text, the question, the best answer's expert name, content and time. A tap opens the entry's
 * site URL in C_WebView with share, header, HTML-title, article and subscribe flags on. addData
 * appends further pages to the held entity's list and redraws. The context must be a MyActivity,
 * because the click handler casts it.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.AskSearchClassifyListEntity;

import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class AskSearchClassifyListAdapter extends BaseAdapter{

	private Context context;
	private AskSearchClassifyListEntity entity;

	public AskSearchClassifyListAdapter(Context context,AskSearchClassifyListEntity entity){
		this.context=context;
		this.entity=entity;
	}
	
	/**
	 * A null page is ignored, but a non-null page must carry a non-null list. Its entries are
	 * appended in order after the current rows.
	 */
	public void addData(AskSearchClassifyListEntity Addentity){
		if(Addentity!=null){
			List<AskSearchClassifyListEntity.Data> data = Addentity.getData();			
			for(int i=0;i<data.size();i++){
				entity.getData().add(data.get(i));				
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count reads the held entity's list, so that list must be non-null.
		return entity.getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder=null;
		// The first use of a row inflates the layout and caches its eight child views in a holder
		// tag. Recycled rows reuse the holder.
		if(view==null){
			  holder = new ViewHolder();   
			  view = LayoutInflater.from(context).inflate(R.layout.ask_search_classify_list_adapter_item, null);
			  holder.ivUserPic=(RoundImageView) view.findViewById(R.id.ask_search_classify_list_iv_usericon);
			  holder.tvUserName=(TextView) view.findViewById(R.id.ask_search_classify_list_tv_username);
			  holder.tvUserBirth=(TextView) view.findViewById(R.id.ask_search_classify_list_tv_baby_birthday);
			  holder.tvQuestion=(TextView) view.findViewById(R.id.ask_search_classify_list_tv_question);
			  holder.tvExpertName=(TextView) view.findViewById(R.id.ask_search_classify_list_tv_expert_name);
			  holder.tvAnswer=(TextView) view.findViewById(R.id.ask_search_classify_list_tv_answer_content);
			  holder.tvAnswerDaTe=(TextView)view.findViewById(R.id.ask_search_classify_list_tv_answer_date);
			  holder.rlAllItemLayout=(LinearLayout)view.findViewById(R.id.gestation);
			  
			  view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();		
		}
		
		 // The avatar, name and age are written only when user info is present. Otherwise the
		 // views keep whatever a recycled row last showed. The nickname is also skipped when it is
		 // null or empty.
		 if(entity.getData().get(position).getUserInfo()!=null){
			  holder.ivUserPic.setImageUrl(entity.getData().get(position).getUserInfo().getAvatarUrl());
	          if(entity.getData().get(position).getUserInfo().getNickName()!=null && !entity.getData().get(position).getUserInfo().getNickName().equals("")){
	              holder.tvUserName.setText(entity.getData().get(position).getUserInfo().getNickName());
	          }	          
	          holder.tvUserBirth.setText(entity.getData().get(position).getAgeyear());
		  }	        
          holder.tvQuestion.setText(entity.getData().get(position).getQuestionTitle());
          // The answer fields are written only when best-answer info exists, and the expert name
          // only when the best user info exists. The name gets a fixed answer suffix.
          if(entity.getData().get(position).getBestInfo()!=null){          
	          if(entity.getData().get(position).getBestInfo().getBestUserInfo()!=null){
	        	  holder.tvExpertName.setText(entity.getData().get(position).getBestInfo().getBestUserInfo().getExpertName()+" 答："); 
	          }
	          holder.tvAnswer.setText(entity.getData().get(position).getBestInfo().getAnswerContent());
	          holder.tvAnswerDaTe.setText(entity.getData().get(position).getBestInfo().getShowAnswerTime())	;        
          }
          // position is final so the listener can look up the entry when it is clicked, using the
          // list as it stands at that moment.
          holder.rlAllItemLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				bundle.putString("url", entity.getData().get(position).getSiteurl());
				bundle.putString("title", "问答详情");
				bundle.putString("eventId", "ask");
				bundle.putBoolean("isShare", true);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isHtmlTitle", true);
				bundle.putBoolean("isArtical", true);
				bundle.putBoolean("isNeedBook", true);//是否需要订阅
				((MyActivity) context).intentDoActivity((Activity) context, C_WebView.class,false,bundle);
			}
		});
		return view;
	}
	private class ViewHolder{
	  private RoundImageView ivUserPic;
      private TextView tvUserName;
      private TextView tvUserBirth;
      private TextView tvQuestion;
      private TextView tvExpertName;
      private TextView tvAnswer;
      private TextView tvAnswerDaTe;
      private LinearLayout rlAllItemLayout;


	}
}
