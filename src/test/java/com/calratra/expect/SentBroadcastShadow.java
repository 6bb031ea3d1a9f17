package com.calratra.expect;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Part of the host (named in robolectric.properties): a device parcels a broadcast's intent when it
 * is sent, so what the sender does to its Intent object afterwards never reaches the receivers;
 * Robolectric hands the receivers the sender's own object later. This sends the intent as it was.
 */
@Implements(className = "android.app.ContextImpl")
public class SentBroadcastShadow extends ShadowContextImpl {

	@Implementation
	protected void sendBroadcast(Intent intent) {
		super.sendBroadcast(new Intent(intent));
	}
}
