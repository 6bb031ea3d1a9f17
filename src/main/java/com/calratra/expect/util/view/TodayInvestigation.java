/*
 * Shows today's poll as a page and lets a logged-in user vote on it. requestService fetches the
 * poll for the stage in timeLine, adding the user id when an account is logged in. doCommand then
 * parses the reply, shows or hides the header and binds the subject to a topic-detail link.
 * setLayout builds one row per option. Clicking a row either sends a vote through subRequest,
 * opens the login screen for a result, or shows a toast. reDoCommand rebuilds the rows with
 * animation after a vote succeeds, and requestState hears 1 when a reply code was read and 2 on
 * failure.
 */
package com.calratra.expect.util.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.RoundProgressBar;
import com.calratra.expect.bean.TodayInvestigationEntity;
import com.calratra.expect.bean.TodayInvestigationSubmitEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.RequestState;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.utils.StringUtils;

public class TodayInvestigation implements ViewPage {
	private MyActivity context;
	private LinearLayout llItemContainer;
	private LinearLayout InvestigationHead;
	private View view;
	private KJHttpDes http = null;
	/**
	 * Receives 1 when a reply code was read and 2 on a network or parse failure. It must be set
	 * through setRequestState before a reply arrives, because doCommand calls it directly.
	 */
	private RequestState requestState = null;
	private TextView subJect, reViews;
	private RelativeLayout lookReview;
	/**
	 * Latest parsed poll reply. The topic-detail click listener reads its tid when clicked, so it
	 * always uses the most recent reply.
	 */
	private TodayInvestigationEntity entities;
	private View line;
	// 当前调查属于的阶段
	private int timeLine = 0;

	/**
	 * init runs at once, so the view and the activity-result listener exist before any request.
	 * The caller still has to call requestService to load data.
	 */
	public TodayInvestigation(MyActivity context, int timeLine) {
		this.context = context;
		this.timeLine = timeLine;
		init();
	}

	@Override
	public void init() {
		view = View.inflate(context, R.layout.today_investigation, null);
		llItemContainer = (LinearLayout) view
				.findViewById(R.id.today_investigation_items);
		InvestigationHead = (LinearLayout) view
				.findViewById(R.id.today_investigation_head);
		this.subJect = (TextView) view.findViewById(R.id.subject);
		this.reViews = (TextView) view.findViewById(R.id.reviews);
		this.lookReview = (RelativeLayout) view.findViewById(R.id.look_Review);
		this.line = view.findViewById(R.id.investigation_line);
		// 得到startActivityForResult的结果
		context.setOnActivityResultListener(new MyActivity.OnActivityResultListener() {

			@Override
			public void OnActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (resultCode == 1) {
					if (AccountStatus.getAccountStatusInstance().isSucceed())
						requestService();
				}

			}
		});

	}

	@Override
	public void setMessage(Object data) {

	}

	@Override
	public void requestService() {
		HttpConfig config = new HttpConfig();
		config.setDownThreadCount(16);
		// Replaced on every call; getHttp returns the client from the latest load, while
		// subRequest makes its own client.
		http = new KJHttpDes(context);
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		String requestString = "http://open.api.example"
				+ "/app/bbs/poll/search?source=android&age=" + timeLine;
		// The user id is appended only when logged in, so a guest request carries only source and
		// age.
		if (accountStatus.isSucceed()) {
			String uid = accountStatus.getEnterEntity().getUserId();

			requestString += "&uid=" + uid;
		}
		http.urlGet(requestString, new HandshakeStringCallBack(context, false) {

			@Override
			public void onHandshakeSuccess(String data, int responseCode,
					String msg) {

				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure it reports 2 only if a state listener is set; the rows already shown
				// are left untouched.
				if (requestState != null) {
					requestState.requestState(2);
				}
			}

		});

	}

	@Override
	public void doCommand(String data) {
		// Empty or null data is ignored without reporting any state.
		if (!StringUtils.isEmpty(data)) {

			try {

				JSONObject jsonObject = new JSONObject(data);
				int code = jsonObject.getInt("code");
				// A code other than 1 still reports 1, but it hides the header and divider and
				// returns before the Gson parse, so no rows are built. A JSONException here is
				// only printed, and control falls through to the parse below.
				if (code != 1) {
					requestState.requestState(1);
					InvestigationHead.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					return;
				} else {
					requestState.requestState(1);
					InvestigationHead.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				Gson gson = new Gson();
				TodayInvestigationEntity entity = gson.fromJson(data,
						TodayInvestigationEntity.class);
				entities = entity;
				this.subJect.setText(entities.getData().getSubject());
				this.reViews.setText("查看大家的讨论");

				// The listener reads entities at click time, so a later reload changes which topic
				// opens.
				this.lookReview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("tId", entities.getData().getPoll()
								.getInfo().getTid());
						context.intentDoActivity(context, F_TopicDetail.class,
								false, bundle);
					}
				});
				System.out.println(entity);
				final List<TodayInvestigationEntity.Item> list = entities
						.getData().getPoll().getList();
				final boolean isSubmit = entities.getData().isSubmit();
				// isAnimation is false here, so a poll the user already answered shows its final
				// percentages without animating.
				setLayout(list, isSubmit, false);
			} catch (Exception e) {
				e.printStackTrace();
				requestState.requestState(2);
			}
		}

	}

	// 布局完成后缩小图标并移动到文字宽度的位置
	public void playWithAfter(final View blueBall, final TextView textView) {
		// Waits for a layout pass, because before layout the ball's x and the text's measured
		// width both read as zero.
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first call, since global layout fires
				// repeatedly and the animation must start only once.
				textView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				float blueBallInitialX = blueBall.getX();
				ObjectAnimator animX = ObjectAnimator.ofFloat(blueBall,
						"scaleX", 1.0f, 0.5f);
				ObjectAnimator animY = ObjectAnimator.ofFloat(blueBall,
						"scaleY", 1.0f, 0.5f);
				// The ball moves from its current x to an x equal to the text's measured width
				// while shrinking to half size over 1.5 s. For example, text 300px wide leaves the
				// ball at x=300 in its parent.
				ObjectAnimator animX2 = ObjectAnimator.ofFloat(blueBall, "x",
						blueBallInitialX, textView.getMeasuredWidth());
				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.play(animX).with(animY).with(animX2);
				animSetXY.setDuration(1500);
				animSetXY.start();

			}
		});
	}

	// 判断是否提交了
	private void isSubmit(RoundProgressBar roundProgressBar, ImageView imageView,
			TextView imageViews, boolean isSelects, boolean isSubmit) {
		// The progress ring is shown only for a submitted poll.
		if (isSubmit) {
			roundProgressBar.setVisibility(View.VISIBLE);
		} else {
			roundProgressBar.setVisibility(View.GONE);
		}
		// The chosen option gets the selected drawable and the slide animation. Unchosen options
		// in a submitted poll are hidden, and the last branch only runs when isSubmit is false,
		// which setLayout never passes here.
		if (isSelects) {
			imageView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.select_investigation));
			playWithAfter(imageView, imageViews);
		} else if (isSubmit) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}

	}

	private void setLayout(final List<TodayInvestigationEntity.Item> list,
			boolean isSubmit, boolean isAnimation) {
		// Clearing first makes each call a full rebuild, so a reload or a vote result never
		// duplicates rows.
		llItemContainer.removeAllViews();
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		for (int i = 0; i < list.size(); i++) {
			final View vItem = context.getLayoutInflater().inflate(
					R.layout.today_investigation_adapter, null);
			final RoundProgressBar progressBar = (RoundProgressBar) vItem
					.findViewById(R.id.roprogress);
			final ImageView unSelectView = (ImageView) vItem
					.findViewById(R.id.unselect_investigation);
			final TextView textQuestion = (TextView) vItem
					.findViewById(R.id.investigation_question);
			final ImageView selectNike = (ImageView) vItem
					.findViewById(R.id.select_nike);
			textQuestion.setText(list.get(i).getPolloption());
			// The tag carries this row's item, so the listener knows which option was clicked
			// without capturing the loop index.
			unSelectView.setTag(list.get(i));

			unSelectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Today's stage is derived from the stored confinement date. A poll whose
					// timeLine is later than today is refused with a toast: with today at stage
					// 10, a poll at 12 is refused, while 10 or 8 goes on.
					String data = PregnanceDateFormatUtil
							.getConfinementDate(context);
					int clickTimeLine = PregnanceFormatUtil.getTodayTimeLine(data);
					if(clickTimeLine<timeLine){
						
						Toast.makeText(context, "您不可以做未来的调查", Toast.LENGTH_SHORT).show();
					}else{
						if (AccountStatus.getAccountStatusInstance().isSucceed()) {
							TodayInvestigationEntity.Item getResult = (TodayInvestigationEntity.Item) v
									.getTag();
							subRequest(getResult);
						} else {
							// A guest is sent to login with request code 0; the listener set up in
							// init reloads the poll when the result code is 1.
							Intent intent = new Intent();
							intent.setClass(context, A_Enter.class);
							context.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							context.startActivityForResult(intent, 0);
						}
					}
					
				}
					
				
			});

			llItemContainer.addView(vItem);
			// The percent string is a fraction, so "0.25" becomes 25. A non-numeric value throws,
			// which doCommand catches and reports as 2.
			int press = (int) (Double
					.parseDouble(list.get(i).getPercent()) * 100);
			// Static state for a poll answered earlier: the ring is filled at once, the option
			// image is hidden, and the tick shows only on the row the user chose.
			if (accountStatus.isSucceed() && !isAnimation && isSubmit) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setRunProgress(press, false);
				unSelectView.setVisibility(View.GONE);
				if (list.get(i).isChoices()) {
					selectNike.setVisibility(View.VISIBLE);
				}

			} else if (accountStatus.isSucceed() && isSubmit) {
				isSubmit(progressBar, unSelectView, textQuestion, list.get(i)
						.isChoices(), isSubmit);
				// 动画效果
				new Handler().postDelayed(new Runnable() {
					public void run() {
						progressBar.setRunProgress(press, true);
					}
				}, 600);
			}
		}
	}

	/**
	 * Needs a logged-in account, since it reads the user entity; the click path checks login
	 * before calling it. The single-argument URLEncoder.encode uses the platform default charset
	 * for the user name, while tid and answerid go in unencoded. With no failure override, a
	 * failed vote keeps the current rows.
	 */
	private void subRequest(TodayInvestigationEntity.Item subItem) {
		String tId = subItem.getTid();
		String answerid = subItem.getPolloptionid();
		KJHttpDes http = new KJHttpDes(context);
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		String uid = accountStatus.getEnterEntity().getUserId();
		String kjUserName = accountStatus.getEnterEntity().getUserName();
		String requestString = "http://open.api.example"
				+ "/app/bbs/poll/send?tid=" + tId
				+ "&answerid=" + answerid + "&username="
				+ URLEncoder.encode(kjUserName) + "&uid=" + uid
				+ "&source=android";

		http.urlGet(requestString, new HandshakeStringCallBack(context, false) {

			@Override
			public void onHandshakeSuccess(String data, int responseCode,
					String msg) {
				reDoCommand(data);
			}
		});

	}

	/**
	 * Returns without change on a non-1 code, unparsable JSON or a null data object. On success it
	 * rebuilds the rows as submitted and animated from the list the server returns.
	 */
	private void reDoCommand(String result) {

		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code != 1) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			TodayInvestigationSubmitEntity data = gson.fromJson(result,
					TodayInvestigationSubmitEntity.class);
			System.out.println(data);
			if (data.getData() == null) {
				return;
			}
			List<TodayInvestigationEntity.Item> list = data.getData().getList();
			// 使用动画的效果进行展示
			setLayout(list, true, true);
		}
	}

	@Override
	public View getView() {

		return view;
	}

	/**
	 * Must be called before requestService, because doCommand reports through this listener
	 * without a null check.
	 */
	public void setRequestState(RequestState requestState) {
		this.requestState = requestState;
	}

	public KJHttpDes getHttp() {
		return http;
	}

	public void setHttp(KJHttpDes http) {
		this.http = http;
	}

}
