/*
 * Maps article type codes to an icon drawable id and to a display colour. Each method builds a new
 * HashMap on every call, so a caller can change the map it receives without affecting other
 * callers.
 */
package com.calratra.expect.util;

import android.graphics.Color;

import com.calratra.expect.R;

import java.util.HashMap;

/**
 * 文章类型&资源&颜色配置;
 * 
 */
public class TypeResEtcUtil {
	//获取文章类型图标
	public HashMap<String, Integer> getTypeRes(){
		HashMap<String, Integer> typeRes = new HashMap<String, Integer>();
		// Single letters and TM are top-level codes, and Y plus two digits are subcodes. Some
		// codes share an icon; e.g. Y01 and P both map to index_baobaofayu720.
		typeRes.put("B", R.drawable.index_baobaodongtai720);
		typeRes.put("D", R.drawable.index_mamabianhua720);
		typeRes.put("F", R.drawable.index_zhuanjiawenda720);
		typeRes.put("H", R.drawable.today_icon_yiriyiye);
		typeRes.put("J", R.drawable.today_icon_yunyuzhinan);
		typeRes.put("L", R.drawable.index_xingfuchuafang720);
		typeRes.put("N", R.drawable.index_yunqikexueshuo720);
		typeRes.put("P", R.drawable.index_baobaofayu720);
		typeRes.put("R", R.drawable.tool_tizhong720);
		typeRes.put("T", R.drawable.tool_gouwu720);
		typeRes.put("V", R.drawable.tool_taidong720);
		typeRes.put("X", R.drawable.tool_gongsuo720);
		typeRes.put("Y", R.drawable.yuer_mamareyi720);
		typeRes.put("TM", R.drawable.tool_music720);
		
		// Y53 and Y55 have icons here but no entry in getTypeColor, so a colour lookup for them
		// returns null.
		typeRes.put("Y01", R.drawable.index_baobaofayu720);
		typeRes.put("Y10", R.drawable.yuer_yuerbaodian720);
		typeRes.put("Y20", R.drawable.yuer_qinzihudong720);
		typeRes.put("Y30", R.drawable.yuer_muyingxiaofei720);
		typeRes.put("Y40", R.drawable.yuer_xinshoubama720);
		typeRes.put("Y50", R.drawable.yuer_muyingyingyang720);
		typeRes.put("Y53", R.drawable.yuer_yingyangfushi720);
		typeRes.put("Y55", R.drawable.yuer_zaoqijiaoyu720);
		typeRes.put("Y60", R.drawable.yuer_jiankanganquan720);
		typeRes.put("Y70", R.drawable.yuer_yuerzatan720);
		typeRes.put("Y80", R.drawable.index_chanhoushoushen720);
		typeRes.put("Z", R.drawable.index_zhuanti720);
		return typeRes;
	}
	
	//获取配色
	public HashMap<String, Integer> getTypeColor(){
		HashMap<String, Integer> typeColor = new HashMap<String, Integer>();
		// Colours are opaque ints from Color.rgb, and several types share one; e.g. N, P and V all
		// use rgb(81, 123, 10).
		typeColor.put("B", Color.rgb(142, 108, 14));
		typeColor.put("D", Color.rgb(198, 9, 12));
		typeColor.put("F", Color.rgb(254, 144, 16));
		typeColor.put("H", Color.rgb(223, 58, 89));
		typeColor.put("J", Color.rgb(8, 123, 129));
		typeColor.put("L", Color.rgb(211, 74, 128));
		typeColor.put("N", Color.rgb(81, 123, 10));
		typeColor.put("P", Color.rgb(81, 123, 10));
		typeColor.put("R", Color.rgb(8, 123, 129));
		typeColor.put("T", Color.rgb(198, 9, 12));
		typeColor.put("V", Color.rgb(81, 123, 10));
		typeColor.put("X", Color.rgb(8, 107, 155));
		typeColor.put("Y", Color.rgb(240, 169, 213));
		typeColor.put("Z", Color.rgb(167, 1, 147));
		typeColor.put("TM", Color.rgb(223, 58, 89));
		
		typeColor.put("Y01", Color.rgb(255,186,1));
		typeColor.put("Y10", Color.rgb(165, 187, 62));
		typeColor.put("Y20", Color.rgb(253, 136, 9));
		typeColor.put("Y30", Color.rgb(226, 89, 170));
		typeColor.put("Y40", Color.rgb(86, 167, 233));
		typeColor.put("Y50", Color.rgb(230, 75, 119));
		typeColor.put("Y60", Color.rgb(91, 188, 204));
		typeColor.put("Y70", Color.rgb(191, 99, 244));
		typeColor.put("Y80", Color.rgb(135, 183, 71));
		// This second put for Z replaces the earlier rgb(167, 1, 147), so getTypeColor returns
		// rgb(223, 58, 89) for Z.
		typeColor.put("Z", Color.rgb(223, 58, 89));
		return typeColor;
	}
}
