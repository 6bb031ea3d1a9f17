/*
 * One page of an image pager. newInstance stores the URL in the arguments and onCreate reads it
 * back. onCreateView inflates a TouchImageView and wires a gesture detector, then
 * onActivityCreated loads the image into it. Single taps are reported to the host's CallBack with
 * the tap coordinates. setCallBack may be called any time before a tap, because the field is read
 * when the tap happens.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.util.MyImageLoader;
import com.ortiz.touch.TouchImageView;
import com.calratra.expect.R;

/**
 * ImagePagerActivity 的一页：显示一张可缩放的图片，单击图片时通知 CallBack。
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";

	public interface CallBack {
		void onPhotoTap(View v, float x, float y);
	}

	private String imageUrl;
	private TouchImageView imageView;
	private CallBack callBack;

	/**
	 * The URL travels in the arguments Bundle, which Android restores when it recreates the
	 * fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		f.setArguments(args);
		return f;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments imageUrl stays null, and that null is what onActivityCreated hands to
		// the loader.
		imageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (TouchImageView) v.findViewById(R.id.image_detail_fragment_tiv_image);
		final GestureDetector detector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (callBack != null) {
							callBack.onPhotoTap(imageView, e.getX(), e.getY());
						}
						return true;
					}
				});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every event is fed to the detector only to spot taps, and its result is ignored.
				detector.onTouchEvent(event);
				// 缩放和拖动仍由 TouchImageView 处理
				return false;
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads into the imageView created in onCreateView, so it relies on that having run first.
		MyImageLoader.getInstance(getActivity()).displayImage(imageUrl, imageView);
	}
}
