/*
 * Wraps the iFlytek speech SDK for Mandarin dictation, in one of two modes chosen by
 * setNeedDialog. init registers the app id, builds the SDK dialog and a SpeechRecognizer, and sets
 * the recognizer's engine, language, silence timeouts and audio save path. startAudioListening
 * either shows the dialog, whose results and errors go to AudioDialogCallback, or starts the
 * recognizer directly, whose full set of events goes to AudioCallback. Both paths turn the JSON
 * result into text with JsonParseUtil.parseIatResult before passing it on.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;

public class AudioRecognitioner {
	private Context context;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	protected RecognizerDialog iatDialog;
	/**
	 * 声音识别转化
	 */
	public interface AudioCallback {
		/**
		 * Receives text already parsed from the SDK's JSON; isLast is passed through exactly as
		 * the SDK gave it.
		 */
		void onResult(String result, boolean isLast);

		void onError(SpeechError error);

		void onEndOfSpeech();

		void onBeginOfSpeech();

		void onEvent(int eventType, int isLast, int arg2, Bundle obj);

		/**
		 * Only the volume level is forwarded; the audio bytes the SDK supplies with it are
		 * dropped.
		 */
		void onVolumeChanged(int volume);
	}

	private AudioCallback audioCallback;
	private AudioDialogCallback audioDialogCallback;

	/**
	 * Used only in dialog mode, which reports results and errors but none of the begin, end, event
	 * or volume notices.
	 */
	public interface AudioDialogCallback {
		void onResult(String result, boolean isLast);

		void onError(SpeechError error);
	}

	private final String XUNFEI_APPID = "appid=" + "\tYOUR_XUNFEI_APPID";
	/**
	 * Field initializers run before the constructor body, so this default is already set when init
	 * builds the first save path from it.
	 */
	private String path = Environment.getExternalStorageDirectory()
			+ "/calratra/audio/";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		// The file name is appended directly, so the directory must end with a separator. A new
		// timestamp is taken here, so later sessions write to a fresh name.
		mIat.setParameter("asr_audio_path", path
				+ System.currentTimeMillis() + ".pcm");
	}

	public AudioRecognitioner(Context context) {
		super();
		this.context = context;
		init();
	}

	private void init() {
		// Registers the app id with the SDK before the dialog and the recognizer are created
		// below.
		SpeechUtility.createUtility(context, XUNFEI_APPID);
		// 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
		iatDialog = new RecognizerDialog(context, new InitListener() {

			@Override
			public void onInit(int code) {
				// A nonzero code only shows a toast; iatDialog is kept and later calls still use
				// it.
				if (code != 0) {
					Toast.makeText(context, "提示框对象初始化失败", 2000).show();
				}
			}
		});

		mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {

			@Override
			public void onInit(int code) {
				if (code != 0) {
					Toast.makeText(context, "语音不可用。要不再试试。求原谅，拜托，拜托！",
							2000).show();
				}
			}
		});
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "mandarin ");

		mIat.setParameter("domain", "iat");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音，范围{0~10000}
		mIat.setParameter("vad_eos", "1800");
		mIat.setParameter("asr_ptt", "1");
		// The path is read here and again on each setPath call. Every session writes to the same
		// file name until setPath is called again.
		mIat.setParameter("asr_audio_path", path
				+ System.currentTimeMillis() + ".pcm");

	}

	/**
	 * 是否需要讯飞默认界面 默认为真
	 * 
	 * @param isNeedDialog
	 */
	public void setNeedDialog(boolean isNeedDialog) {
		// Read on each startAudioListening and showDialog call, so the mode can change between
		// sessions.
		this.isNeedDialog = isNeedDialog;
	}

	private boolean isNeedDialog = true;

	/**
	 * 开始语音，如果 isNeedDialog 为真会显示讯飞的对话框
	 */
	public int startAudioListening() {
		// In dialog mode the result stays 0; otherwise it is the code returned by startListening.
		int ret = 0;
		if (isNeedDialog) {
			// The dialog listener is attached on every start, so dialog results reach
			// recognizerDialogListener.
			iatDialog.setListener(recognizerDialogListener);
			showDialog();
		} else {
			ret = mIat.startListening(recognizerListener);
		}

		return ret;
	}

	/**
	 * 主动结束语音回调
	 */
	public void stopAudioListening() {
		// Calls the recognizer's stopListening in either mode.
		mIat.stopListening();
	}

	/**
	 * 关闭dialog
	 */
	public void dismissDialog() {
		if (iatDialog != null) {
			iatDialog.dismiss();
		}
	}

	/**
	 * 显示提示框
	 */
	public void showDialog() {
		// Does nothing when dialog mode is off, even if the dialog exists.
		if (isNeedDialog) {
			if (iatDialog != null) {
				iatDialog.show();
			}
		}
	}

	/**
	 * 设置接口回调
	 * 
	 * @param audioCallback
	 */
	public void setAudioCallback(AudioCallback audioCallback) {
		this.audioCallback = audioCallback;
	}

	public void setAudioDialogCallback(AudioDialogCallback callback) {
		this.audioDialogCallback = callback;
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		// Each callback forwards only when audioCallback is set, so events that arrive before
		// setAudioCallback are not delivered.
		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			if (audioCallback != null) {
				audioCallback.onBeginOfSpeech();
			}
		}

		@Override
		public void onError(SpeechError error) {

			if (audioCallback != null) {
				audioCallback.onError(error);
			}
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			if (audioCallback != null) {
				audioCallback.onEndOfSpeech();
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// The result is parsed into text before the callback check, even when no callback is
			// set.
			String text = JsonParseUtil.parseIatResult(results
					.getResultString());
			if (audioCallback != null) {
				audioCallback.onResult(text, isLast);
			}
		}

		@Override
		public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
			if (audioCallback != null) {
				audioCallback.onEvent(eventType, isLast, arg2, obj);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (audioCallback != null) {
				audioCallback.onVolumeChanged(volume);
			}
		}
	};
	/**
	 * 听写UI监听器，如果选择了UI听写，此回调才有效
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// Dialog results and errors go only to audioDialogCallback, never to audioCallback.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			ToastUtil.log("RecognizerDialogListener", "RecognizerDialogListener");
			String text = JsonParseUtil.parseIatResult(results
			.getResultString());
			if(audioDialogCallback!=null){
				audioDialogCallback.onResult(text, isLast);
			}
		}

		@Override
		public void onError(SpeechError error) {
			ToastUtil.log("RecognizerDialogListener", "onError");
			if(audioDialogCallback!=null){
				audioDialogCallback.onError(error);
			}
		}
	};
}
