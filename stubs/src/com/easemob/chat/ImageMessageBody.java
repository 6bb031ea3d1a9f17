/* Stand-in for the easemob chat SDK class used by this app: a picture message body. Not the library's code. */
package com.easemob.chat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBody extends MessageBody {

	private final String fileName;
	private final String localUrl;
	private final String remoteUrl;

	/** A picture to send, from a file on this device. */
	public ImageMessageBody(File localFile) {
		this(localFile.getName(), localFile.getAbsolutePath(), "");
	}

	ImageMessageBody(String fileName, String localUrl, String remoteUrl) {
		this.fileName = fileName;
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
	}

	public String getFileName() {
		return fileName;
	}

	/** Path of the picture on the sending device. */
	public String getLocalUrl() {
		return localUrl;
	}

	/** Address the picture can be fetched from; empty until the transport has uploaded it. */
	public String getRemoteUrl() {
		return remoteUrl;
	}

	@Override
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("kind", "img").put("fileName", fileName).put("localUrl", localUrl)
				.put("remoteUrl", remoteUrl);
	}

	@Override
	public String toString() {
		return "image:\"" + fileName + "\"";
	}
}
