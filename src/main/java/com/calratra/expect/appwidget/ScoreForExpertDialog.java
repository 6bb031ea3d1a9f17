/*
 * Shows a centred dialog that touching outside does not close, with four rating choices and a
 * submit button. Tapping a choice stores its level, from 4 for the best down to 1, and redraws the
 * left circle icons so only that choice shows the ticked one. Submit passes the stored level to
 * the ScoreClicklistener and dismisses the dialog. The menu, selected and unselected arrays are
 * parallel, indexed 0 to 3 from best to worst.
 */
package com.calratra.expect.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calratra.expect.R;

import org.kymjs.aframe.utils.DensityUtils;

public class ScoreForExpertDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;

	private TextView tvExpertVerytGood;
	private TextView tvExpertGood;
	private TextView tvExpertGeneral;
	private TextView tvExpertNoGood;
	private Button submitScoreBtn;

	private ScoreClicklistener scoreClicklistener;

	int[] menu = { R.id.expert_very_good, R.id.expert_good,
			R.id.expert_general, R.id.expert_no_good };

	int[] selected = { R.drawable.quanquan_gou720, R.drawable.quanquan_gou720,
			R.drawable.quanquan_gou720, R.drawable.quanquan_gou720, };

	int[] unselected = { R.drawable.quanquan720, R.drawable.quanquan720,
			R.drawable.quanquan720, R.drawable.quanquan720, };

	// 1 最差，4 好
	private int level;

	public ScoreClicklistener getScoreClicklistener() {
		return scoreClicklistener;
	}

	public void setScoreClicklistener(ScoreClicklistener scoreClicklistener) {
		this.scoreClicklistener = scoreClicklistener;
	}

	public ScoreForExpertDialog(Context context) {

		super(context, R.style.TakePhotoDialog);

		View view = View.inflate(context, R.layout.score_for_expert_dialog,
				null);
		setContentView(view);

		Window window = getWindow();
		WindowManager.LayoutParams lp;

		window.setGravity(Gravity.CENTER);
		lp = window.getAttributes();
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);

		this.context = context;

		// Views are looked up through the window, so setContentView must come first for them to be
		// found.
		tvExpertVerytGood = (TextView) window
				.findViewById(R.id.expert_very_good);
		tvExpertGood = (TextView) window.findViewById(R.id.expert_good);
		tvExpertGeneral = (TextView) window.findViewById(R.id.expert_general);
		tvExpertNoGood = (TextView) window.findViewById(R.id.expert_no_good);
		submitScoreBtn = (Button) window.findViewById(R.id.submit_score_btn);

		tvExpertVerytGood.setOnClickListener(this);
		tvExpertGood.setOnClickListener(this);
		tvExpertGeneral.setOnClickListener(this);
		tvExpertNoGood.setOnClickListener(this);
		submitScoreBtn.setOnClickListener(this);

	}

	/**
	 * Each choice maps to a level and an array index that run in opposite directions: level 4 at
	 * index 0 down to level 1 at index 3. level stays 0 if submit is pressed before any choice. A
	 * listener must be set before submit, since it is called directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expert_very_good:
			level = 4;
			select(0);

			break;
		case R.id.expert_good:
			level = 3;
			select(1);
			break;
		case R.id.expert_general:
			level = 2;
			select(2);
			break;
		case R.id.expert_no_good:
			level = 1;
			select(3);
			break;
		case R.id.submit_score_btn:
			scoreClicklistener.clickCallback(level);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Every item first gets the unselected icon, then the chosen one gets the ticked icon, and an
	 * index outside 0 to 3 leaves all of them unselected. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds, here its minimum size, and the
	 * icon sits 5 dp from the text.
	 */
	private void select(int index) {
		for (int i = 0; i < menu.length; i++) {
			TextView item = (TextView) findViewById(menu[i]);
			Drawable leftDrawable = context.getResources().getDrawable(
					unselected[i]);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			item.setCompoundDrawables(leftDrawable, null, null, null);
			item.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
		}
		if (index > -1 && index < menu.length) {
			TextView item = (TextView) findViewById(menu[index]);
			Drawable leftDrawable = context.getResources().getDrawable(
					selected[index]);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			item.setCompoundDrawables(leftDrawable, null, null, null);
			item.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
		}
	}

	public interface ScoreClicklistener {
		void clickCallback(int level);
	}

}
