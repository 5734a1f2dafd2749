// Stand-in for the Sina push SDK's receiving service (no registry serves the SDK): onStartCommand reads an event
// (type and payload string) from the intent and hands it to onActionResult (type 1, payload a result code) or
// onPush (type 1002 gets a PushDataPacket of the JSON, others the string).
package com.sina.push.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sina.push.model.ActionResult;
import com.sina.push.receiver.event.IEvent;
import com.sina.push.response.PushDataPacket;

public abstract class PushMsgRecvService extends Service {
	public static final String EXTRA_TYPE = "com.sina.push.type";
	public static final String EXTRA_PAYLOAD = "com.sina.push.payload";

	public abstract void onActionResult(IEvent<?> event);

	public abstract void onPush(IEvent<?> event);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			String payload = intent.getStringExtra(EXTRA_PAYLOAD);
			if (type == 1) {
				onActionResult(event(type, new ActionResult(Integer.parseInt(payload))));
			} else {
				onPush(event(type, type == 1002 ? new PushDataPacket(payload) : payload));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static IEvent<Object> event(final int type, final Object payload) {
		return new IEvent<Object>() {
			public int getType() {
				return type;
			}

			public Object getPayload() {
				return payload;
			}
		};
	}
}
