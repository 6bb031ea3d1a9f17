/* Stand-in for the easemob chat SDK class used by this app: callback that hands back a value. Not the library's code. */
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int code, String error);
}
