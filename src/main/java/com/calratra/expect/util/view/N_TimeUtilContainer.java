/*
 * Builds the pregnancy timeline as one RelativeLayout. A fixed table of weeks becomes line, state,
 * photo and spell views, which are stacked into the container together with a red marker for the
 * current week. The constructor stores the week and due date and then runs init, which measures
 * the state height, fills the four view lists, adds them in order, wires photo clicks and activity
 * results, and finally fetches the user's saved photos. Each photo view carries three tags: its
 * week, the path of the shown picture and its default drawable. The server list refreshes those
 * tags and the viewer entities, and every upload or delete ends in a fresh fetch.
 */
package com.calratra.expect.util.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.F_TopicNew;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.bean.ManualEntityDAONew;
import com.calratra.expect.bean.ManualEntityNew;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.FileUtil;
import com.calratra.expect.util.NavigationBarUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 时间轴容器，把各孕周的线段、状态图、照片和拼图加入同一个布局中<br>
 * 
 * {@link N_NotebookView}<br>
 */
public class N_TimeUtilContainer implements ViewPage {

	/********************************************************************************************************
	 * 
	 * |-------------------------------------------------------|<br>
	 * N_TimeUtilContainer<br>
	 * 
	 * 将详细的appendageView加入N_TimeUtilContainer中，用Y坐标控制条目的高度，相对位置<br>
	 * 
	 *********************************************************************************************************/

	private AccountStatus accountStatus;
	DisplayImageOptions options;
	// 时间轴容器的高度（dp）
	public static final int CONTAINER_H = 442;
	private MyActivity activity = null;
	private RelativeLayout rlContainer = null;

	private final int wLine = 4;// 线宽
	/**
	 * Each unit of a Y value or line length in addData becomes this many dp-less units through
	 * getH, so 6 units give 120.
	 */
	private final int ruler = 20;// 标尺（每个刻度的长度）
	public static final int picheadR = 11;
	/**
	 * This field is static, so all instances share it. init fills it before addData because
	 * addState and addSpell pass it to every view they build.
	 */
	private static int stateH = 0;// 状态条目（带插图）的高度

	/**
	 * addData fills these four lists, and init only then adds them to rlContainer. RelativeLayout
	 * draws children in add order, so later lists are drawn over earlier ones.
	 */
	private ArrayList<View> lines = new ArrayList<View>();
	private ArrayList<View> states = new ArrayList<View>();
	private ArrayList<View> photos = new ArrayList<View>();
	private ArrayList<View> spells = new ArrayList<View>();
	private int week = 0;
	private String dueDay = null;
	/**
	 * Holds the week of the photo slot tapped last. The activity-result and upload callbacks read
	 * it later to know which slot and week a new picture belongs to.
	 */
	private int positionPhoto = 0;
	/**
	 * Holds the entities handed to the picture viewer. MenualList clears and refills this same
	 * list object rather than replacing it.
	 */
	private ArrayList<ShortcutPictureEntity> shortcutPictureEntities = new ArrayList<ShortcutPictureEntity>();
	/**
	 * Stays null until the first successful MenualList response, which assigns a new list each
	 * time.
	 */
	private List<ManualEntityNew> manualEntities;
	/**
	 * Maps a photo slot's default drawable to the text appended to viewer titles for pictures of
	 * that week.
	 */
	private HashMap<Integer, String> defaultIconName = new HashMap<Integer, String>();

	/**
	 * @param week
	 *            当前的孕周
	 * @param dueDay
	 *            预产期
	 */
	public N_TimeUtilContainer(MyActivity activity, int week, String dueDay) {
		this.activity = activity;

		this.week = week;
		this.dueDay = dueDay;

		init();

	}

	@Override
	public void init() {

		accountStatus=AccountStatus.getAccountStatusInstance();
		defaultIconName.put(R.drawable.manual_btn_maternityphotos_n, "准妈妈照");
		defaultIconName.put(R.drawable.manual_btn_babyphoto_n, "宝宝B超照");
		rlContainer = new RelativeLayout(activity);
		// CONTAINER_H is converted from dp to px, then the navigation bar height in px is
		// subtracted. The container is pinned to the parent's bottom.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(activity, CONTAINER_H) - NavigationBarUtil.getNavigationBarHeight(activity));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlContainer.setLayoutParams(layoutParams);

		// This call must come before addData, since addState and addSpell read the static stateH.
		stateH = getStateH();

		// 加入静态数据
		addData();
		// The views are added in this order: lines, states, photos, spells. Each later group is
		// drawn over the earlier ones.
		for (int i = 0; i < lines.size(); i++) {
			View item = lines.get(i);
			rlContainer.addView(item);
		}
		for (int i = 0; i < states.size(); i++) {
			View item = states.get(i);
			rlContainer.addView(item);
		}
		for (int i = 0; i < photos.size(); i++) {
			View item = photos.get(i);
			rlContainer.addView(item);
		}
		for (int i = 0; i < spells.size(); i++) {
			View item = spells.get(i);
			rlContainer.addView(item);
		}
		// The red line is added last, so it is drawn above every week item.
		rlContainer.addView(addRedLine());

		// utilPhoto needs the photos list already filled. addPhotoImage then starts the network
		// fetch, and its callback updates those same views.
		utilPhoto();
		addPhotoImage();
	}

	/**
	 * 根据标尺计算坐标
	 * 
	 */
	private int getH(int power) {
		// Example: power 6 gives 6 * 20 = 120.
		int i = power * ruler;
		return i;
	}

	/**
	 * 统一周数静态加入数据
	 */
	private void addData() {
		// contains 周数，线段数量，状态y坐标，状态资源id，照片y坐标，照片资源id，拼图y坐标，拼图资源id，结束周数
		addItemWeek(2, 6, 6, R.drawable.manual_icon_pregnancy_2, 0, 0, 0, 0, 0);
		addItemWeek(3, 3, 3, R.drawable.manual_icon_implantation_3, 0, 0, 0, 0, 0);
		addItemWeek(4, 9, 0, 0, 8, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
		addItemWeek(5, 5, 5, R.drawable.manual_icon_determine_5, 0, 0, 0, 0, 0);
		addItemWeek(8, 10, 2, R.drawable.manual_icon_heartbeats_8, 10, R.drawable.manual_btn_maternityphotos_n, 5,
				R.drawable.manual_icon_inputting_8, 12);
		addItemWeek(12, 11, 3, R.drawable.manual_icon_prenatal_12, 11, R.drawable.manual_btn_babyphoto_n, 8,
				R.drawable.manual_icon_ultrasound_12, 16);
		addItemWeek(14, 11, 0, 0, 11, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
		addItemWeek(16, 11, 0, 0, 11, R.drawable.manual_btn_maternityphotos_n, 5, R.drawable.manual_icon_screening_16, 20);
		addItemWeek(18, 11, 8, R.drawable.manual_icon_ultrasound_18, 11, R.drawable.manual_btn_babyphoto_n, 1,
				R.drawable.manual_icon_quickening_18, 20);
		addItemWeek(20, 11, 0, 0, 11, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
		addItemWeek(22, 4, 0, 0, 0, 0, 4, R.drawable.manual_icon_voice_22, 24);
		addItemWeek(24, 7, 0, 0, 7, R.drawable.manual_btn_maternityphotos_n, 1, R.drawable.manual_icon_screening_24, 28);
		addItemWeek(27, 5, 5, R.drawable.manual_icon_tosurvive_27, 0, 0, 0, 0, 0);
		addItemWeek(28, 10, 0, 0, 10, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
		addItemWeek(30, 10, 10, R.drawable.manual_icon_prenatal_30, 0, 0, 0, 0, 0);
		addItemWeek(32, 3, 0, 0, 3, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
		addItemWeek(33, 2, 0, 0, 0, 0, 1, R.drawable.manual_icon_bagsjustyet_33, 37);
		addItemWeek(36, 12, 8, R.drawable.manual_icon_ultrasound_36, 12, R.drawable.manual_btn_babyphoto_n, 0, 0, 0);
		addItemWeek(37, 5, 5, R.drawable.manual_icon_prenatal_37, 0, 0, 3, R.drawable.manual_icon_pregnancy_37, 38);
		addItemWeek(38, 10, 0, 0, 12, R.drawable.manual_btn_maternityphotos_n, 10, R.drawable.manual_icon_ultrasound_38, 40);
		addItemWeek(40, 4, 1, R.drawable.manual_icon_childbirth_40, 4, R.drawable.manual_btn_maternityphotos_n, 0, 0, 0);
	}

	/**
	 * 增加标示当前孕期的红线
	 * 
	 * @return 新的红线view
	 */
	private View addRedLine() {

		// If parsing fails, time stays {0, 0}, so day 0 is passed on.
		int[] time = new int[2];
		try {
			time = PregnanceDateFormatUtil.computePregnantWeekAndDay(dueDay);
			// Any week of 40 or later is clamped to 39 weeks 6 days.
			if (time[0] >= 40) {
				time[0] = 39;
				time[1] = 6;
			}

		} catch (ParseException e) {
			ToastUtil.printErr(e);
		}

		// The marker uses the constructor's week, and only the computed day is taken from time.
		N_TimeRedLine redLine = new N_TimeRedLine(activity, week, time[1]);
		int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(activity);
		int x = 0;
		int y = 0;
		// The width is in dp: the navigation bar height converted to dp, plus 402.
		int w = DensityUtils.px2dip(activity, navigationBarHeight) + 402;
		redLine.setParams(x, y, w);
		return redLine.getView();
	}

	/**
	 * 添加一个周的线段、状态图、照片和拼图，Y坐标按标尺换算
	 */
	public void addItemWeek(int week, int lineheigth, int stateY, int resStateId, int photoY, int resPhotoId, int spellY,
			int resSpellId, int endWeek) {
		// All four values are scaled by ruler. The local stateH here shadows the static field and
		// is the state's Y, while addState reads the field for its height.
		int lineH = getH(lineheigth);
		int stateH = getH(stateY);
		int photoH = getH(photoY);
		int spellH = getH(spellY);

		addLine(week, lineH);
		if (resStateId != 0)
			addState(week, stateH, resStateId);
		if (resPhotoId != 0)
			addPhoto(week, photoH, resPhotoId);
		if (resSpellId != 0)
			addSpell(spellH, resSpellId, week, endWeek);
	}

	@SuppressLint("NewApi")
	private void utilPhoto() {
		for (int i = 0; i < photos.size(); i++) {

			// Each photo view gets its own click listener, which reads the view's tags at click
			// time.
			final ImageView ivPhoto = (ImageView) photos.get(i);
			ivPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// tag_first is read as the slot's week. tag_second holds the shown picture's
					// path, or null while only the default drawable is shown.
					positionPhoto = (int) ivPhoto.getTag(R.id.tag_first);
					String path = (String) ivPhoto.getTag(R.id.tag_second);
					if (path == null) {
						// 还没图片
						new TakePhotoDialog(activity, R.style.TakePhotoDialog).show();
					} else {
						// 跳转到查看画面
						Intent intent = new Intent(activity, ShortcutPictureViewerActivity.class);
						Bundle args = new Bundle();
						args.putSerializable("entities", shortcutPictureEntities);
						// findPictureIndex returns 0 when no entity matches, so the viewer then
						// opens at the first picture.
						args.putInt("position", findPictureIndex(path));
						args.putBoolean("isShowDeleteIcon", true);

						ShortcutPictureViewerActivity.Config config = new ShortcutPictureViewerActivity.Config();
						config.isNeedContent = false;
						config.isNeedDelete = true;
						args.putSerializable("config", config);

						intent.putExtras(args);
						activity.startActivityForResult(intent, ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST);
					}
				}
			});
		}

		// One listener on the activity handles both the viewer result and photo picks. Cancelled
		// results return early.
		activity.setOnActivityResultListener(new MyActivity.OnActivityResultListener() {

			@Override
			public void OnActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					// 已取消
					return;
				}
				// The viewer's OK result carries the entities it changed, and each one is deleted
				// on the server by id.
				if (resultCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK) {

					// 删除照片
					ArrayList<ShortcutPictureEntity> args1 = (ArrayList<ShortcutPictureEntity>) data
							.getSerializableExtra("entities");
					ArrayList<ShortcutPictureEntity> hasModifiedEntities = (ArrayList<ShortcutPictureEntity>) data
							.getSerializableExtra("hasModifiedEntities");
					deleteDisplayPhoto(hasModifiedEntities);

				} else {

					// Only request codes 20 and 21 go to PhotoUtil; any other result is ignored.
					if (requestCode == 20 || requestCode == 21) {
						PhotoUtil.PhotoEntity photoEntity = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, activity,
								true);
						// 相机发回图片请求
						ArrayList<String> photoPaths = new ArrayList<String>();
						photoPaths.add(photoEntity.getUrl());
						UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
						// The upload callback acts only on state 1 with a non-empty url. It then
						// saves a local record for the week in positionPhoto and posts the url and
						// week, and that post's success refetches the list.
						upLoadMoreImage.upLoadImageRequest(0, photoPaths, accountStatus.getEnterEntity().getUserId(),
								new F_TopicNew.UpLoadImageCallBack() {

									@Override
									public void finish(int state, String url) {
										if (state == 1 && !StringUtils.isEmpty(url)) {
											// 上传完成后
											ManualEntityNew manualEntity = new ManualEntityNew();
											manualEntity.setWeek(positionPhoto);
											manualEntity.setPicUrl(url);
											ManualEntityDAONew manualEntityDAO = new ManualEntityDAONew(activity);
											manualEntityDAO.save(manualEntity);
											// 上传后告诉服务器
											AddForMenual(url, positionPhoto + "");
										}
									}
								});
						// Without waiting for the upload, the local file is shown on the first
						// photo view whose week tag equals positionPhoto, if the file exists. Its
						// path is stored as tag_second, so the next tap opens the viewer.
						for (int i = 0; i < photos.size(); i++) {
							RoundImageView photo = (RoundImageView) photos.get(i);
							int Week = (int) photo.getTag(R.id.tag_first);
							if (Week == positionPhoto && FileUtil.isExist(photoEntity.getUrl())) {

								MyImageLoader.getMinInstance(activity).displayImage("file://" + photoEntity.getUrl(), photo);
								photo.setTag(R.id.tag_second, photoEntity.getUrl());

								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 通过路径匹配 ShortcutPictureEntity 中的index，找不到时返回0
	 */
	protected int findPictureIndex(String path) {
		// This is a linear search by image url, and the first match wins.
		for (int i = 0; i < shortcutPictureEntities.size(); i++) {
			ShortcutPictureEntity item = shortcutPictureEntities.get(i);
			if (item.getImageUrl().equals(path)) {
				return i;
			}
		}
		return 0;
	}

	/***
	 * 逐个请求服务器删除照片
	 */
	protected void deleteDisplayPhoto(ArrayList<ShortcutPictureEntity> entities) {
		// Sends one delete request per entity, and each success triggers its own list refetch.
		for (int i = 0; i < entities.size(); i++) {
			ShortcutPictureEntity item = entities.get(i);

			DelMenual(item.getId());
		}
	}

	private ManualEntityNew findHomologousManual(ShortcutPictureEntity item) {
		ManualEntityNew finalEntity = null;
		// Matches by id and returns null when nothing matches. It needs manualEntities already
		// loaded, since that list is null before the first list response.
		for (int j = 0; j < manualEntities.size(); j++) {

			if (manualEntities.get(j).getId() == item.getId()) {
				finalEntity = manualEntities.get(j);
				break;
			}
		}
		return finalEntity;
	}

	/**
	 * 添加一个时间轴的线
	 * 
	 * @param week
	 *            孕周
	 * @param h
	 *            线的height，根据公式换算而来
	 */
	private void addLine(int week, int h) {
		// Every line starts at Y 0 with width wLine, so only its height differs by week.
		N_TimeUtil line = new N_TimeUtilLine(activity, week);
		line.setParams(0, wLine, h);
		lines.add(line.getView());
	}

	/**
	 * 在一个孕周内，添加一个状态图
	 */
	private void addState(int week, int y, int resId) {
		N_TimeUtilState state = new N_TimeUtilState(activity, week, stateH);
		state.setParams(y, resId);
		states.add(state.getView());
	}

	private int getStateH() {
		// Decodes one state drawable only to read its size, then recycles the bitmap.
		Bitmap bt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.manual_icon_pregnancy_37);
		int h = bt.getHeight();
		int w = bt.getWidth();
		// The width is TIME_ITEM_WIDTH plus two pichead radii in px, and the height keeps the
		// bitmap's aspect ratio. Example: a width of 200 px and a 100 by 150 bitmap give 300 px,
		// which is then converted to dp.
		int i = N_NotebookView.TIME_ITEM_WIDTH * 1 + DensityUtils.dip2px(activity, picheadR) * 2;
		i = i * h / w;
		i = DensityUtils.px2dip(activity, i);
		bt.recycle();
		return i;
	}

	private void addPhoto(int week, int y, int resId) {

		N_TimeUtilPhoto photo = new N_TimeUtilPhoto(activity, week);
		photo.setParams(y, resId);
		photos.add(photo.getView());
	}

	private void addPhotoImage() {
		// Delegates to MenualList, so the photo views are filled from the server list.
		MenualList();
	}

	private void addSpell(int y, int resId, int week, int endWeek) {
		N_TimeUtilSpell spell = new N_TimeUtilSpell(activity, week, stateH);
		spell.setParams(y, resId, week, endWeek);
		spells.add(spell.getView());
	}

	@Override
	public void setMessage(Object msg) {

	}

	@Override
	public View getView() {
		return rlContainer;
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String command) {

	}

	/***
	 * 添加照片
	 * 
	 * @param url
	 *            照片地址
	 */
	public void AddForMenual(String url, String week) {
		KJStringParams params = new KJStringParams();
		params.put("url", url);
		params.put("week", week);

		KJHttpDes kjHttp = new KJHttpDes(activity);
		kjHttp.post("http://open.api.babyapp.example/app/app/manual/add?", params, new HandshakeStringCallBack(activity, false) {

			@SuppressLint("ShowToast")
			@Override
			public void onHandshakeSuccess(String t, int code, String msg) {

				// On success it shows a toast, then refetches the whole list so tags and viewer
				// entities match the server.
				Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
				// 请求服务器返回所有照片列表
				MenualList();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/***
	 * 查询所有照片
	 */
	public void MenualList() {
		KJHttpDes kjHttp = new KJHttpDes(activity);
		kjHttp.urlGet("http://open.api.babyapp.example/app/app/manual/get?", new HandshakeStringCallBack(activity, false) {

			@SuppressLint("ShowToast")
			@Override
			public void onHandshakeSuccess(String t, int code, String msg) {

				try {
					JSONObject jsonObjectData = new JSONObject(t);

					JSONArray jsonArray = jsonObjectData.optJSONArray("data");

					// Both lists are rebuilt from scratch on every response, so entries deleted on
					// the server disappear.
					manualEntities = new ArrayList<ManualEntityNew>();
					if (manualEntities != null) {
						manualEntities.clear();
					}
					if (shortcutPictureEntities != null) {
						shortcutPictureEntities.clear();
					}
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.optJSONObject(i);
							ManualEntityNew manualEntity = new ManualEntityNew();
							// manual_id and cycle are read as strings and parsed to int. cycle is
							// the week compared against the photo tags.
							manualEntity.setId(Integer.parseInt(jsonObject2.optString("manual_id")));
							manualEntity.setPicUrl(jsonObject2.optString("url"));
							manualEntity.setWeek(Integer.parseInt(jsonObject2.optString("cycle")));
							manualEntities.add(manualEntity);
						}
						
						for (int i = 0; i < manualEntities.size(); i++) {
							ShortcutPictureEntity shortcutPictureEntity = new ShortcutPictureEntity();
							shortcutPictureEntities.add(shortcutPictureEntity);
							
							shortcutPictureEntity.setId(manualEntities.get(i).getId());
							// Each title starts as 孕N周. It then gets the default icon name of the
							// photo slot with the same week, for example 宝宝B超照 for week 12.
							shortcutPictureEntity.setTitle("孕" + manualEntities.get(i).getWeek() + "周");
							shortcutPictureEntity.setImageUrl(manualEntities.get(i).getPicUrl());
							
							for (int j = 0; j < photos.size(); j++) {
								RoundImageView iv = (RoundImageView) photos.get(j);
								int tag = (int) iv.getTag(R.id.tag_first);
								Integer resId = (Integer) iv.getTag(R.id.tag_third);
								if (tag == manualEntities.get(i).getWeek()) {
									shortcutPictureEntity.setTitle(shortcutPictureEntity.getTitle()+defaultIconName.get(resId));
								}
							}
						}
					}

					// Every photo view is reset: the border is set, tag_second is cleared and the
					// default drawable is shown when resId is positive. Then the first entry with
					// a matching week and a non-null url replaces that image and tag. A slot with
					// no saved picture therefore returns to its default, and a tap on it opens the
					// photo dialog.
					for (int j = 0; j < photos.size(); j++) {
						RoundImageView iv = (RoundImageView) photos.get(j);
						iv.setBorderThickness(DensityUtils.dip2px(activity, 2));
						iv.setBorderInsideColor(Color.argb(0xd8, 255, 255, 255));
						iv.setBorderOutsideColor(Color.argb(0xd8, 255, 255, 255));
						int tag = (int) iv.getTag(R.id.tag_first);
						int resId = (int) iv.getTag(R.id.tag_third);

						iv.setTag(R.id.tag_second, null);
						if(resId>0){
							MyImageLoader.getInstance(activity).displayImage("drawable://" + resId	, iv);
						}
						
						if (manualEntities != null) {
							for (int i = 0; i < manualEntities.size(); i++) {
								ManualEntityNew manualEntity = manualEntities.get(i);
								if (manualEntity.getWeek() == tag) {

									if (manualEntity.getPicUrl() != null) {
										MyImageLoader.getMinInstance(activity).displayImage(manualEntity.getPicUrl(), iv, options);
										iv.setTag(R.id.tag_second, manualEntity.getPicUrl());
										break;
									}
								}
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/***
	 * 删除照片
	 * 
	 * @param manual_id
	 *            照片的manual_id
	 */
	public void DelMenual(int manual_id) {
		KJStringParams params = new KJStringParams();
		params.put("manual_id", manual_id + "");
		KJHttpDes kjHttp = new KJHttpDes(activity);
		kjHttp.post("http://open.api.babyapp.example/app/app/manual/delete?", params, new HandshakeStringCallBack(activity, true) {

			@SuppressLint("ShowToast")
			@Override
			public void onHandshakeSuccess(String t, int code, String msg) {
				// An empty body is ignored. Otherwise a true boolean code field triggers a
				// refetch, and parse errors are only printed.
				if (StringUtils.isEmpty(t)) {
					return;
				}
					try {
						JSONObject jsonObject = new JSONObject(t);
						boolean code_content = jsonObject.optBoolean("code");
						if (code_content) {
							// 重新请求照片列表
							addPhotoImage();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

}
