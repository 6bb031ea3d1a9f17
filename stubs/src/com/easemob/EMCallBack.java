/* Stand-in for the easemob chat SDK class used by this app: result callback of login and send. Not the library's code. */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
