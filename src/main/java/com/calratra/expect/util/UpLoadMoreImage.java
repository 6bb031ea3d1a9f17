/*
 * Uploads a list of local images one at a time to a photo endpoint and reports one comma-joined
 * string of server image URLs through F_TopicNew.UpLoadImageCallBack. Each upload's onSuccess
 * stores the raw response and starts the next position, so requests run in list order and never
 * overlap. When the last position succeeds, every stored response is parsed from XML into
 * root/pic/url and the URLs are joined. A network failure or a parse error ends the batch with
 * FAIL. successImages and stringBuffer are shared by both entry methods and by every recursive
 * step on the same instance.
 */
package com.calratra.expect.util;

import android.content.Context;

import com.calratra.expect.activity.F_TopicNew;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;

/**
 * 功能：批量上传照片
 */
public class UpLoadMoreImage {
	/**
	 * Raw response bodies in upload order, added in each onSuccess and read only once the last
	 * position succeeds.
	 */
	private ArrayList<String> successImages = new ArrayList<String>();
	private String imageurl;
	private Context context;
	/**
	 * Comma-joined result, filled only after the last upload, so a failure earlier in a fresh
	 * instance's batch reports an empty string.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Status codes passed as the first argument of callBack.finish.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	/**
	 * Callers start at position 0. The list must be non-empty, and each path must contain '/'
	 * because the file name is taken from the last '/' onward.
	 */
	public void upLoadImageRequest(final int position,
			final ArrayList<String> upLoadimageList, final String userid,
			final F_TopicNew.UpLoadImageCallBack callBack) {
		System.out.println("position=========" + position);
		String imagepath = upLoadimageList.get(position);

		KJFileParams params = new KJFileParams();

		// The compressed bitmap is sent under "file"; for "/sdcard/a.jpg" the upload name is
		// "/a.jpg", slash included.
		params.put("file", PhotoUtil.uploadCompressBitmap(imagepath),
				imagepath.substring(imagepath.lastIndexOf("/")));

		params.put("type", "omlts");
		params.put("userid", userid);
		params.put("returntype", "1");

		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setConnectTimeOut(300000);
		httpConfig.setReadTimeout(300000);

		KJHttp kjHttp = new KJHttp(httpConfig);
		kjHttp.post("http://photo.app.example/insertPic.do", params,
				new StringCallBack() {

					@Override
					public void onSuccess(String t) {
						System.out.println("成功==" + t + "   位置" + position);
						successImages.add(t);

						// Only the last position builds the result; earlier positions just chain
						// to the next one.
						if (position == (upLoadimageList.size() - 1)) {
							// 如果为最后上传的图片
							for (int i = 0; i < successImages.size(); i++) {
								// 遍历出上传成功的图片路径

								try {
									JSONObject jsonObject = XML
											.toJSONObject(successImages.get(i));
									String imageurlString = jsonObject
											.getJSONObject("root")
											.getJSONObject("pic")
											.getString("url");
									// A url "img/[model]/p.jpg" becomes "img/o/p.jpg"; with a
									// second response "img/[model]/q.jpg" the buffer ends as
									// "img/o/p.jpg,img/o/q.jpg".
									imageurl = imageurlString.replace("[model]",
											"o");
									if (stringBuffer.length() != 0) {
										stringBuffer.append("," + imageurl);
									} else {
										stringBuffer.append(imageurl);
									}
								} catch (JSONException e) {
									// A response that fails to parse fails the whole batch.
									System.err.println("xml->json失败"
											+ e.getLocalizedMessage());
									callBack.finish(FAIL, stringBuffer.toString());
									return;
								}
							}
							callBack.finish(SUCCESS, stringBuffer.toString());
						} else {
							// The next upload starts only after this one succeeded, which keeps
							// successImages in list order.
							upLoadImageRequest(position + 1, upLoadimageList,
									userid, callBack);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						// A failed upload ends the batch here, and later positions are never sent.
						callBack.finish(FAIL, stringBuffer.toString());
						System.out
								.println("失败==" + strMsg + "失败位置为" + position);

					}

				});

	}
	
	/**
	 * Builds the same request as upLoadImageRequest, but after a non-final success it continues
	 * with upLoadImageRequest, so only the position passed in here is uploaded by this method.
	 */
	public void upLoadImageRequest2(final int position,
			final ArrayList<String> upLoadimageList, final String userid,
			final F_TopicNew.UpLoadImageCallBack callBack) {
		System.out.println("position=========" + position);
		String imagepath = upLoadimageList.get(position);

		KJFileParams params = new KJFileParams();

		params.put("file", PhotoUtil.uploadCompressBitmap(imagepath),
				imagepath.substring(imagepath.lastIndexOf("/")));

		params.put("type", "omlts");
		params.put("userid", userid);
		params.put("returntype", "1");

		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setConnectTimeOut(300000);
		httpConfig.setReadTimeout(300000);

		KJHttp kjHttp = new KJHttp(httpConfig);
		kjHttp.post("http://photo.app.example/insertPic.do", params,
				new StringCallBack() {

					@Override
					public void onSuccess(String t) {
						System.out.println("成功==" + t + "   位置" + position);
						successImages.add(t);

						if (position == (upLoadimageList.size() - 1)) {
							// 如果为最后上传的图片
							for (int i = 0; i < successImages.size(); i++) {
								// 遍历出上传成功的图片路径

								try {
									JSONObject jsonObject = XML
											.toJSONObject(successImages.get(i));
									String imageurlString = jsonObject
											.getJSONObject("root")
											.getJSONObject("pic")
											.getString("url");
									imageurl = imageurlString.replace("[model]",
											"o");
									if (stringBuffer.length() != 0) {
										stringBuffer.append("," + imageurl);
									} else {
										stringBuffer.append(imageurl);
									}
								} catch (JSONException e) {
									System.err.println("xml->json失败"
											+ e.getLocalizedMessage());
									callBack.finish(FAIL, stringBuffer.toString());
									return;
								}
							}
							callBack.finish(SUCCESS, stringBuffer.toString());
						} else {
							upLoadImageRequest(position + 1, upLoadimageList,
									userid, callBack);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						callBack.finish(FAIL, stringBuffer.toString());
						System.out
								.println("失败==" + strMsg + "失败位置为" + position);

					}

				});

	}
}
