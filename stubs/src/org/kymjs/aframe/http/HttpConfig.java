/* Stand-in for the org.kymjs.aframe HttpConfig class used by this app: timeouts, URL-connection caching and worker thread count for KJHttp. Not the library's code. */
package org.kymjs.aframe.http;

public class HttpConfig {

	private int connectTimeOut = 15000;
	private int readTimeout = 15000;
	private boolean useCache = true;
	private int downThreadCount = 3;

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	/** Connect timeout in milliseconds. */
	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/** Read timeout in milliseconds. */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public boolean isUseCache() {
		return useCache;
	}

	/** Passed to URLConnection.setUseCaches. */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public int getDownThreadCount() {
		return downThreadCount;
	}

	/** Lower bound for the number of worker threads KJHttp runs requests on. */
	public void setDownThreadCount(int downThreadCount) {
		this.downThreadCount = downThreadCount;
	}
}
