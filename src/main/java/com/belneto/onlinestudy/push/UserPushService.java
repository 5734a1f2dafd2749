/*
 * Receives push events and acts on two event types. Type 1005 delivers an aid string that is saved
 * to the private "AID" preferences. Type 1002 delivers a JSON packet: its mps title and content
 * and its extra Question_id are saved to "NOTIFICATION" preferences and shown as an
 * auto-cancelling notification whose tap fires the ItemQuestionAction action. Any exception during
 * handling is printed and swallowed, so a malformed packet produces no notification.
 */
package com.belneto.onlinestudy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.NotificationJson;
import com.sina.push.model.ActionResult;
import com.sina.push.receiver.PushMsgRecvService;
import com.sina.push.receiver.event.IEvent;
import com.sina.push.response.PushDataPacket;

import org.json.JSONObject;

public class UserPushService extends PushMsgRecvService {
	/**
	 * Holds only the latest event text, because each handler overwrites it instead of appending.
	 */
	private String log = new String();
	@Override
	public void onActionResult(IEvent<?> action) {
		// Only type 1 action results are recorded.
		if (action.getType() == 1) {
			ActionResult ar = (ActionResult) action.getPayload();
			log = ar + "\n";
			ar.getResultCode();
		}
	}

	public void onPush(IEvent<?> push) {
		try {
			switch (push.getType()) {
			case 1005: {
				String aidStr = (String) push.getPayload();
				SharedPreferences pre_aid = getSharedPreferences("AID",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = pre_aid.edit();
				editor.putString("aid", aidStr);
				editor.commit();
				System.out.println("aid" + aidStr);
				log = "received aid:[" + aidStr + "]\n";
				break;
			}
			case 1002: {
				PushDataPacket pdp = (PushDataPacket) push.getPayload();
				/*解析推送的JSON*/
				JSONObject jsonObject = new JSONObject(pdp.getSrcJson());
				NotificationJson notificationJsonObject = new NotificationJson();
				// getJSONObject and getString throw JSONException when mps, extra, title, content
				// or Question_id is missing, which ends the case before anything is saved or
				// shown.
				JSONObject jsonObjectMps = jsonObject.getJSONObject("mps");
				notificationJsonObject.setTitle(jsonObjectMps.getString("title"));
				notificationJsonObject.setContent(jsonObjectMps.getString("content"));
				String title = notificationJsonObject.getTitle();
				String content = notificationJsonObject.getContent();

				/* 获取Question_id */
				JSONObject jsonObjectExtra = jsonObject.getJSONObject("extra");
				notificationJsonObject.setQuestion_id(jsonObjectExtra.getString("Question_id"));
				String question_id = notificationJsonObject.getQuestion_id();
				System.out.println("question_id" + question_id);
				/*启动通知栏*/
				//首先获得一个notification管理器
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				//点击通知后的跳转需要一个Intent，并通过setContentIntent方法设置PendingIntent
				Intent i= new Intent();
				Bundle bundle = new Bundle();
				// 写入数据
				SharedPreferences pre=getSharedPreferences("NOTIFICATION",MODE_PRIVATE); //私有数据
				SharedPreferences.Editor editor = pre.edit();//获取编辑器
				editor.putString("content", content);
				editor.putString("question_id", question_id);
				editor.commit();//提交修改
				i.setAction("com.belneto.onlinestudy.ItemQuestionAction");
				// Fixed request code 0 here and notification id 0 below mean each new push
				// replaces the previous notification rather than adding another.
				PendingIntent pi = PendingIntent.getActivity(this, 0 , i ,0);

				//创建一个通知（图标、通知的信息、时间、标题、内容、跳转），点击后自动消失
				Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notification)
						.setTicker("有新的回答了!").setWhen(System.currentTimeMillis()).setContentTitle(title)
						.setContentText(content).setContentIntent(pi).setAutoCancel(true).build();
				//通过通知管理器 发送通知
				mNotificationManager.notify(0, notification);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
