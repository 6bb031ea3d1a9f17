/*
 * Binds a list of hot forum posts to list rows. Each row shows the author's avatar, name, level
 * and city, the post time, a view count, an attention count derived from the views, the subject,
 * the message text with inline marker icons, and an optional image grid. setData replaces the held
 * HotPostsListEntites and addData extends it. getCount and getView both read its
 * getData().getHotPostsEntities() list. Tapping a row opens F_TopicDetail, and tapping the avatar
 * opens a CommonPersonDialog; the message goes through transferBiaoQing, whose imageGetter
 * supplies the icons.
 */
package com.calratra.expect.util.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.bean.CommonUserInfo;
import com.calratra.expect.bean.HotPostsEntity;
import com.calratra.expect.bean.HotPostsListEntites;
import com.calratra.expect.util.view.CommonPersonDialog;

import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 
 * 论坛适配器
 * 
 */
public class BbsHotAdapter extends BaseAdapter {

	/**
	 * Activity used for inflation, resources and analytics events, and for starting the detail
	 * screen through intentDoActivity.
	 */
	private MyActivity context;
	/**
	 * Source of every row; getCount treats a null getData() as empty, while getView and addData
	 * dereference it directly.
	 */
	private HotPostsListEntites hotPostsListEntites;
	/**
	 * Overwritten with a new grid adapter each time a row with images is bound.
	 */
	private HotPostsImageAdapater adapater;

	public BbsHotAdapter(MyActivity context, HotPostsListEntites hotPostsListEntites) {
		this.context = context;
		this.hotPostsListEntites = hotPostsListEntites;
	}

	/**
	 * A non-null argument becomes the held data; its entity list is read and set back on the same
	 * object, so it is unchanged. A null argument leaves the held data as it was, and the list
	 * redraws either way.
	 */
	public void setData(HotPostsListEntites hotPostsEntity) {
		if (hotPostsEntity == null) {
			hotPostsEntity = new HotPostsListEntites();
		} else {
			List<HotPostsEntity> hotPostsEntities = hotPostsEntity
					.getData().getHotPostsEntities();
			hotPostsEntity.getData().setHotPostsEntities(hotPostsEntities);
			this.hotPostsListEntites = hotPostsEntity;
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the argument's posts, in order, to the end of the held list, which must already
	 * exist. A null argument does nothing and triggers no redraw.
	 */
	public void addData(HotPostsListEntites hotPostsEntity) {
		if (hotPostsEntity != null) {
			for (int i = 0; i < hotPostsEntity
					.getData().getHotPostsEntities().size(); i++) {
				hotPostsListEntites.getData().getHotPostsEntities().add(hotPostsEntity
						.getData().getHotPostsEntities().get(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return hotPostsListEntites.getData() == null ? 0
				: hotPostsListEntites.getData().getHotPostsEntities().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up only when a fresh row is inflated; recycled rows reuse the
		// ViewHolder stored as the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.bbs_hotposts_xlistview_item, null);
			view.setBackgroundColor(Color.WHITE);
			holder.rivHotPostsIcon = (RoundImageView) view
					.findViewById(R.id.hotposts_icon);
			holder.tvUserState = (TextView) view.findViewById(R.id.icon_right);
			holder.tvHotPostsTime = (TextView) view
					.findViewById(R.id.hotposts_time);
			holder.tvHotPostsTime2 = (TextView) view
					.findViewById(R.id.hotposts_time2);
			holder.tvHotPostsObject = (TextView) view
					.findViewById(R.id.hotposts_object);
			holder.gdHotPostsImage = (GridView) view
					.findViewById(R.id.hotposts_image);
			holder.tvHotPostsCity = (TextView) view
					.findViewById(R.id.hotposts_city);
			holder.tvLookHotpostsNum = (TextView) view
					.findViewById(R.id.look_hotposts_num);
			holder.tvAttentionNum = (TextView) view
					.findViewById(R.id.attention_num);
			holder.tvUserName = (TextView) view
					.findViewById(R.id.bbshot_user_name);
			holder.tvHotPostsContent = (TextView) view
					.findViewById(R.id.hotposts_context);
			holder.llItem = (LinearLayout) view.findViewById(R.id.hotposts_item);
			holder.tvHotStars = (TextView ) view.findViewById(R.id.bbshot_user_stars	);
			holder.vBbsHotLines = view.findViewById(R.id.fengexian);
			holder.tvIsManager = (TextView ) view.findViewById(R.id.bbshot_user_banzhu);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each listener captures this bind's post as final, so a tap on a recycled row targets the
		// post last bound to it; the post id goes to the detail screen under the key tId.
		final HotPostsEntity item = hotPostsListEntites.getData()
				.getHotPostsEntities().get(position);
		holder.llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(context, "jrtzxiangqing");
				Bundle bundle = new Bundle();
				bundle.putString("tId", item.getTid());
				context.intentDoActivity(context, F_TopicDetail.class,
						false, bundle);

			}
		});
		
		// Marker markup placed before the message: one tag when displayorder is "1", one when
		// digest is at least 1, one when highlight is above 0. For example, digest "2" with
		// highlight "0" adds one tag. Both digest and highlight must be integer strings, or
		// Integer.valueOf throws.
		String str = "";
		
		if (item.getDisplayorder().equals("1")) {
			str += "<img src=\"2130837918\">";
		}
		if (Integer.valueOf(item.getDigest()) >= 1) {
			str += "<img src=\"2130837909\">";
		} 
		if (Integer.valueOf(item.getHighlight()) > 0) {
			str += "<img src=\"2130837915\">";
		}
		 String tvContext=item.getSimple_message();
		
		// Without a message the text is cleared, so the marker icons are not shown either.
		if (item.getSimple_message() != null) {
			holder.tvHotPostsContent.setClickable(false);
			holder.tvHotPostsContent.setPressed(false);
			holder.tvHotPostsContent.setEnabled(false);
			holder.tvHotPostsContent.setText(transferBiaoQing(tvContext, str));
		} else {
			holder.tvHotPostsContent.setText("");
		}
		// The manager badge and the fengexian view are shown or hidden together.
		if (item.isIs_manager()) {
			holder.tvIsManager.setVisibility(View.VISIBLE);
			holder.vBbsHotLines.setVisibility(View.VISIBLE);
		}else {
			holder.tvIsManager.setVisibility(View.GONE);
			holder.vBbsHotLines.setVisibility(View.GONE);
		}
		
		
		
		// The grid appears only for a non-empty image list; a null or empty list hides it. A
		// non-empty list gets a new HotPostsImageAdapater on every bind, and the grid is disabled
		// with a transparent selector.
		if (item.getImglist() != null) {
			if (item.getImglist().size() == 0) {
				holder.gdHotPostsImage.setVisibility(View.GONE);
			} else {
				holder.gdHotPostsImage.setVisibility(View.VISIBLE);
				holder.gdHotPostsImage.setSelector(new ColorDrawable(Color.TRANSPARENT));
				 adapater = new HotPostsImageAdapater(
						context, hotPostsListEntites.getData().getHotPostsEntities().get(position)
						.getImglist());
				holder.gdHotPostsImage.setClickable(false);
				holder.gdHotPostsImage.setPressed(false);
				holder.gdHotPostsImage.setEnabled(false);
				holder.gdHotPostsImage.setAdapter(adapater);
			}
		} else {
			holder.gdHotPostsImage.setVisibility(View.GONE);
		}

		// Author fields are filled only when userinfo exists. Without it the avatar shows the
		// default drawable with no click handler, and the text views are left as they were.
		if (item.getUserinfo() != null ) {
			if (item.getUserinfo().getImg_url() != null) {
				holder.rivHotPostsIcon.setImageUrl(item.getUserinfo().getImg_url());
				// An avatar tap copies the author's picture, nickname, level, city and baby birth
				// date into a CommonUserInfo and passes it with authorId and author to the dialog.
				holder.rivHotPostsIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "yhtx");
					    Bundle bundle = new Bundle();
					    bundle.putString("authorId", item.getAuthorid());
					    bundle.putString("author",item.getAuthor());
					    CommonUserInfo personDialogUser = new CommonUserInfo();
					    personDialogUser.setImg_url(item.getUserinfo().getImg_url());
					    personDialogUser.setNickName(item.getUserinfo().getNickName());
					    personDialogUser.setStars(item.getUserinfo().getStars());
					    personDialogUser.setCity(item.getUserinfo().getCity());
					    personDialogUser.setBabyBirthDate(item.getUserinfo().getBabyBirthDate());
					   
					    bundle.putSerializable("commonUserInfo", personDialogUser);
					    CommonPersonDialog takePhotoDialog = new CommonPersonDialog(
							context, R.style.TakePhotoDialog,bundle);
						takePhotoDialog.show();
					}
				});
			} else {
				holder.rivHotPostsIcon.setImageUrl(null);
				holder.rivHotPostsIcon.setImageResource(R.drawable.topiclist_photo_default);
				holder.rivHotPostsIcon.setOnClickListener(null);
			}
			if (item.getUserinfo().getUserName() != null) {
				holder.tvUserName.setText(item.getUserinfo().getUserName());
			}
			if (item.getUserinfo().getBabyBirthTimeStr() != null) {
				holder.tvUserState.setText(item.getUserinfo().getBabyBirthTimeStr());
			}
			if (item.getSubject() != null) {
				holder.tvHotPostsObject.setText(item.getSubject());
			}
			// With a city, the city and the first time view are shown; without one, both are
			// hidden and the second time view is shown. Both time views get the same text, so
			// either layout is filled.
			if (!StringUtils.isEmpty(item.getUserinfo().getCity())) {
				holder.tvHotPostsCity.setVisibility(View.VISIBLE);
				holder.tvHotPostsCity.setText(item.getUserinfo().getCity());
				holder.tvHotPostsTime.setVisibility(View.VISIBLE);
				holder.tvHotPostsTime2.setVisibility(View.GONE);
			} else {
				holder.tvHotPostsCity.setVisibility(View.GONE);
				holder.tvHotPostsTime.setVisibility(View.GONE);
				holder.tvHotPostsTime2.setVisibility(View.VISIBLE);
			}
			if (item.getDateline_str() != null) {
				holder.tvHotPostsTime.setText(item.getDateline_str());
				holder.tvHotPostsTime2.setText(item.getDateline_str());
			}
			if (item.getViews() != null ) {
				holder.tvLookHotpostsNum.setText(item.getViews());
			}
			// Attention count is views times 0.05, truncated by the int cast: "250" gives 12 and
			// "19" gives 0. views must be a decimal integer string, or parseInt throws.
			if (item.getViews()!= null ) {
				String attenNum = item.getViews();
				int num = Integer.parseInt(attenNum); 
				holder.tvAttentionNum.setText((int)(num*0.05)+"");
			}
			if (item.getUserinfo().getStars()!= null ) {
				String stars = item.getUserinfo().getStars();
				holder.tvHotStars.setText("lv."+stars);
			}
		} else {
			holder.rivHotPostsIcon.setImageUrl(null);
			holder.rivHotPostsIcon.setImageResource(R.drawable.topiclist_photo_default);
			holder.rivHotPostsIcon.setOnClickListener(null);
		}
		return view;
	}

	private class ViewHolder {
		private RoundImageView rivHotPostsIcon;
		private TextView tvUserState;
		private TextView tvHotPostsTime;
		private TextView tvHotPostsTime2;
		private TextView tvHotPostsObject;
		private TextView tvHotPostsCity;
		private GridView gdHotPostsImage;
		private TextView tvLookHotpostsNum;
		private TextView tvAttentionNum;
		private TextView tvUserName;
		private TextView tvHotPostsContent;
		private LinearLayout llItem;
		private TextView tvHotStars;
		private TextView tvIsManager;
		private View vBbsHotLines;
	}
	
	/**
	 * Parses each img src as an int and loads that drawable from the activity's resources. A
	 * non-numeric src or an unknown id yields null. A drawable that is found is drawn at two
	 * thirds of its intrinsic size, so 30x45 becomes 20x30.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int id;
			Drawable d;
			try {
				id = Integer.parseInt(source);
				// 根据id从资源文件中获取图片对象
				d = context.getResources().getDrawable(id);
			} catch (NumberFormatException e) {
				return null;
			} catch (Resources.NotFoundException e) {
				return null;
			}
			d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.5),
					(int) (d.getIntrinsicHeight() / 1.5));
			return d;
		}
	};
	
	/**
	 * Prepends the marker markup to the message and parses the whole string as HTML, so the icons
	 * render inline before the text and any tags inside the message are interpreted as well.
	 */
	public CharSequence transferBiaoQing(String commonStr, String str) {
		CharSequence charSequenceTitle = Html.fromHtml(str + commonStr,
				imageGetter, null);
		return charSequenceTitle;
	}

}
