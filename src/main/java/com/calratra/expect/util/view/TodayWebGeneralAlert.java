/*
 * Full-screen dialog that shows an image entry with a close button, sizing the image from
 * dimensions written into its URL. The constructor does all the work and shows the dialog itself
 * when both dimensions parse to positive values; otherwise nothing is shown. Tapping either the
 * image or the close button records an analytics event and saves the entry's id under ad_id in
 * shared preferences. Tapping the image also opens the entry's link through UrlLink.linkFunction.
 */
package com.calratra.expect.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayWebGeneralEnttiy;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.util.SharePrefUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.aframe.utils.StringUtils;

public class TodayWebGeneralAlert extends AlertDialog{
	private TodayWebGeneralEnttiy.TodayWebGeneralItemEnttiy entity = null;
	private View view = null;
	private Button btnExit = null;
	private SmartImageView ivImage = null;
	
	public TodayWebGeneralAlert(Context context,TodayWebGeneralEnttiy.TodayWebGeneralItemEnttiy entity){
        super(context,R.style.Dialog_Fullscreen);
        this.entity = entity;
        init();
	}
	
/**
 * Returns the first run of digits in content as an int, or 0 when there is none; a run too large
 * for an int makes parseInt throw.
 */
public int getNumbers(String content) {  
        Pattern pattern = Pattern.compile("\\d+");  
        Matcher matcher = pattern.matcher(content);  
        while (matcher.find()) {  
            return Integer.parseInt(matcher.group(0));  
        }  
        return 0;
    }  
    
	private void init(){
		int imageWidth = 0;
		int imageHeight = 0;
		String url = entity.getImage_path();
		// 从图片地址中的 _w宽_h高_ 解析图片尺寸
		if(!TextUtils.isEmpty(url)&&url.indexOf("_w")>0&&url.indexOf("_h")>0){
			String [] temp = url.split("_w")[1].split("_h");
			if(temp.length==2){
				try{
					imageWidth = Integer.parseInt(temp[0]);
					imageHeight = Integer.parseInt(temp[1].substring(0, temp[1].indexOf("_")));
				}catch(Exception e){}	
			}
		}
		
		if(imageWidth>0&&imageHeight>0){
			view = LayoutInflater.from(getContext()).inflate(R.layout.today_web_general_alert, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
			SmartImageView ivImage = (SmartImageView)view.findViewById(R.id.iv_image);
			btnExit = (Button)view.findViewById(R.id.btn_exit);
			
			
			this.show();
			WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE); 
			int width = wm.getDefaultDisplay().getWidth(); 
			int height = wm.getDefaultDisplay().getHeight();
			int w = width - 80;
			
			// The image fills the screen width less 80 pixels, then its height is capped at the
			// screen height less 480 and the width is recomputed to keep the ratio. On a 1080 by
			// 1920 screen, a 640 by 960 image gets 1000 by 1500, which is capped at a height of
			// 1440, giving 960 by 1440.
			int h = w*imageHeight/imageWidth;
			h = Math.min(h, height - 480);
			w = h*imageWidth/imageHeight;
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
			layoutParams.gravity = Gravity.CENTER;
			ivImage.setLayoutParams(layoutParams);
			
			this.setContentView(view);
			if(!StringUtils.isEmpty(entity.getImage_path())){
				ivImage.setImageUrl(entity.getImage_path());
			}
			ivImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(getContext(), "jinru_tancengguanggao",map);
					SharePrefUtil.saveString(getContext(), "ad_id", entity.getId());
					UrlLink.linkFunction(getContext(), entity.getFunction_name(), entity.getFunction_value(), "");
					cancel();
				}
			});
			
			btnExit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(getContext(), "guanbi_tancengguanggao",map);
					SharePrefUtil.saveString(getContext(), "ad_id", entity.getId());
					cancel();
				}
			});
		}
	}
}
