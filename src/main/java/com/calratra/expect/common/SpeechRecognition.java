/*
 * Connects a speech recognizer to a text view: recognized text is appended to the view, and the
 * recognizer's dialog is closed on the last result or on an error. The recognizer is created in
 * the constructor and starts only when startRecording is called.
 */
package com.calratra.expect.common;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.calratra.expect.appwidget.AudioRecognitioner;

public class SpeechRecognition {
	private  Context mContext;
	private  AudioRecognitioner audioRecognitioner;
	
	/**
	 * 构造方法
	 * @param context   上下文
	 * @param editText  输入的EditTextView 
	 */
	public SpeechRecognition(Context context,TextView editText) {
		mContext=context;
		initAudioObject(editText);
	}
	
	/**
	 * 初始化语音对象
	 */
	private void initAudioObject(final TextView editText){
		 audioRecognitioner = new AudioRecognitioner(mContext);//实例化
		 audioRecognitioner.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {
				@Override
				public void onResult(String audioText, boolean isLast) {//获取识别后的文字
					// Results arrive in pieces; each piece is appended rather than replacing the
					// text.
					showAudioText(audioText, isLast,editText);
				}
				@Override
				public void onError(SpeechError error) {//对话框出错
					Toast.makeText(mContext, error.getErrorDescription(),
							2000).show();
					// On an error the error description is toasted and the dialog is closed.
					audioRecognitioner.dismissDialog();
				}

			});
	}

	
	/**
	 * 根据获取的语音，显示文字
	 */
	protected void showAudioText(String audioText, boolean isLast,TextView textView) {
		 // Append keeps text the user already typed in front of the recognized words.
		 textView.append(audioText);
		// Only the final chunk closes the dialog, so partial results keep it open.
		if (isLast) {
			audioRecognitioner.dismissDialog();
		}
	}

	/**
	 * 开始录音
	 */
	public void startRecording(){
		int ret = audioRecognitioner.startAudioListening();
		// A non-zero return from the recognizer means listening did not start, and the user is
		// told with a toast.
		if (ret != 0) {
			Toast.makeText(mContext, "开小差了，开始失败了呀！", 1000).show();
		} 
	}
	
	public AudioRecognitioner getAudioRecognitioner(){
		return audioRecognitioner;
	}
	
}
