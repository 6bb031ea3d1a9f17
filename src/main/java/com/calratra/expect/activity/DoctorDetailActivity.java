/*
 * Loads a doctor's profile by id and fills the header and detail fields, with a StateView showing
 * progress and errors. getBundle reads the id, and init adds the StateView, sets the loading state
 * and then requests. requestService posts the id; a successful reply goes through doCommand, which
 * parses a DoctorDetailBean and hands it to fillUi. State 1 is set before each request, 2 on any
 * failure and 4 once content is shown. Tapping the error view calls OnClickListenerLose, which
 * repeats the request.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.bean.DoctorDetailBean;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;

public class DoctorDetailActivity extends MyActivity implements StateView.OnClickListenerState{

	private String consultid;
	@BindView(id = R.id.expert_info_iv_pic)
	private RoundImageView ivExpertPic;
	@BindView(id = R.id.expert_info_tv_name)
	private TextView tvExpertName;
	@BindView(id = R.id.expert_info_tv_type)
	private TextView tvExpertType;
	@BindView(id = R.id.expert_info_catalog)
	private TextView tvExpertCatalog;
	@BindView(id = R.id.expert_info_hospital)
	private TextView tvExpertHospital;
	@BindView(id = R.id.expert_info_job)
	private TextView tvExpertJob;
	@BindView(id = R.id.expert_info_good_comment)
	private TextView tvExpertGoodComment;
	@BindView(id = R.id.tv_jianjie)
	private TextView tv_jianjie;
	@BindView(id = R.id.expert_info_access_sum)
	private TextView tvExpertAccessSum;
	@BindView(id = R.id.good_at)
	private TextView tvGoodAt;
	@BindView(id = R.id.ask_quick_submit_title_name)
	private TextView tvTitleName;
	@BindView(id = R.id.ask_quick_submit_back)
	private RelativeLayout rlBack;

	private ImageLoader imageLoader;
	private AskExpertInfoEntity.Data entity = null;

	private String url = null;
	
	/**
	 * Images are cached in memory and on disk, stretched exactly to the view, and replaced by the
	 * default drawable when the URI is empty or loading fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.showImageForEmptyUri(R.drawable.discover_icon_default)
	.showImageForEmptyUri(R.drawable.discover_icon_default)
	.showImageOnFail(R.drawable.discover_icon_default)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.build();
	@BindView(id = R.id.ll_state)
	private LinearLayout llStateView;
	private StateView stateView;
	@Override
	public void getBundle(Bundle data) {

        // The id arrives as an int and is turned into text, for example 57 becomes "57". A missing
        // key yields 0 and therefore "0".
        consultid = data.getInt("consultid")+"";

	}

	@Override
	public void init() {

		imageLoader = MyImageLoader.getInstance(this);

		stateView = new StateView(this);
		stateView.setOnLoseClickListener(this);
		llStateView.addView(stateView.getView());
		// The state view must be in the layout before requestService runs, since requestService
		// updates it straight away.
		stateView.setState(1);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		requestService();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.doctor_detail_activity);
	}

	@Override
	public void requestService() {
		// Resetting to state 1 here lets a retry from the error view show loading again.
		stateView.setState(1);
		KJHttpDes http = new KJHttpDes(this);
		org.kymjs.aframe.http.KJStringParams params = new	org.kymjs.aframe.http.KJStringParams();
		params.put("id", consultid);
		
		http.post("http://open.api.example/app/healt/doctor/expertinfo?", params, new HandshakeStringCallBack(DoctorDetailActivity.this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// A non-positive handshake code shows the server message and moves to the error
				// state without parsing anything.
				if(code > 0){
					doCommand(data);
				}else{
					ToastUtil.toast(getApplicationContext(), msg);
					stateView.setState(2);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}

		});
	}

	@Override
	public void doCommand(String data) {
		Gson gson = new Gson();
		DoctorDetailBean doctorDetailBean = gson.fromJson(data,DoctorDetailBean.class);
		// The parsed body's own code is checked again, and data must be non-null, because fillUi
		// dereferences getData() on every line.
		if(doctorDetailBean.getCode()>0&& doctorDetailBean.getData()!=null){
			stateView.setState(4);
			fillUi(doctorDetailBean);
		}else{
			ToastUtil.toast(this, doctorDetailBean.getMsg());
			stateView.setState(2);
		}
		
	}

	private void fillUi(DoctorDetailBean doctorDetailBean) {
		imageLoader.displayImage(doctorDetailBean.getData().getImage(), ivExpertPic, options);
		tvExpertName.setText(doctorDetailBean.getData().getName());
		tvExpertJob.setText(doctorDetailBean.getData().getClinic());
		tvExpertCatalog.setText(doctorDetailBean.getData().getTitle());
		tvExpertHospital.setText(doctorDetailBean.getData().getHospital());
		// Both an empty value and the literal string "null" count as absent. A missing recommend
		// rate leaves the field untouched, while good_at and desc fall back to "暂无".
		if (!TextUtils.isEmpty(doctorDetailBean.getData().getRecommend_rate()) && !"null".equals(doctorDetailBean.getData().getRecommend_rate())) {	
			tvExpertGoodComment.setText("推荐指数：" + doctorDetailBean.getData().getRecommend_rate());
		}
		if(!TextUtils.isEmpty(doctorDetailBean.getData().getGood_at()) && !"null".equals(doctorDetailBean.getData().getGood_at())){
			tvGoodAt.setText(doctorDetailBean.getData().getGood_at());
		}else{
			tvGoodAt.setText("暂无");
		}
		
		if (!TextUtils.isEmpty(doctorDetailBean.getData().getDesc()) && !"null".equals(doctorDetailBean.getData().getDesc())){
			tv_jianjie.setText(doctorDetailBean.getData().getDesc());
		}else{
			tv_jianjie.setText("暂无");
		}
	}
	
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void OnClickListenerLose() {
		// Retrying reruns the full request, which starts again from the loading state.
		requestService();
	}
}
