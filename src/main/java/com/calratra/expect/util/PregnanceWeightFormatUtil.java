package com.calratra.expect.util;

import android.content.Context;
import android.widget.TextView;

import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;

import java.text.DecimalFormat;
import java.util.List;

public class PregnanceWeightFormatUtil {

	/**
	 * 计算体重差值 增长
	 *
	 * @param txt
	 * @param pregWeight
	 */
	public static float computeWeightChange(TextView txt, float pregWeight,
                                            Context context) {
		U_ProgestationWeightEntityDAO weightDao = new U_ProgestationWeightEntityDAO(
				context);
		// The reference weight is the last element returned by select(). An empty list yields
		// a change of zero.
		List<U_ProgestationWeightEntity> lis = weightDao.select();
		String sw = lis.isEmpty() ? String.valueOf(pregWeight) : lis.get(lis.size() - 1).getWeight();
		float cdw = pregWeight - Float.valueOf(sw);
		DecimalFormat fnum = new DecimalFormat("##0.0");

		if (null != txt) {
			// Non-negative changes get an explicit "+". The value is formatted to one decimal
			// place.
			if (cdw >= 0) {
				txt.setText("+" + fnum.format(cdw));
			} else {
				txt.setText(fnum.format(cdw));
			}
		}
		return cdw;
	}

	/**
	 * 按格式输出数字，默认##0.0
	 */
	public static String format(Float number, String partten) {
		if (null == partten) {
			partten = "##0.0";
		}
		DecimalFormat df = new DecimalFormat(partten);
		return df.format(number);
	}

}
