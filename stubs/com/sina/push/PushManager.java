// Stand-in for the Sina push SDK's PushManager (no registry serves the SDK; no push server is rebuilt):
// openChannel hands the app a fresh aid (event 1005) by starting the app's
// PushMsgRecvService; push(json) delivers a data event (1002) the same way.
package com.sina.push;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.sina.push.receiver.PushMsgRecvService;

public class PushManager {
	private static PushManager instance;
	private final Context context;

	private PushManager(Context context) {
		this.context = context;
	}

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushManager(context.getApplicationContext());
		}
		return instance;
	}

	public void openChannel(String appId, String a, String b) {
		deliver(1005, UUID.randomUUID().toString());
	}

	public void push(String json) {
		deliver(1002, json);
	}

	private void deliver(int type, String payload) {
		try {
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES).services;
			for (ServiceInfo s : services) {
				if (PushMsgRecvService.class.isAssignableFrom(Class.forName(s.name))) {
					Intent intent = new Intent().setClassName(context, s.name);
					intent.putExtra(PushMsgRecvService.EXTRA_TYPE, type);
					intent.putExtra(PushMsgRecvService.EXTRA_PAYLOAD, payload);
					context.startService(intent);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
