/*
 * Signs a user in from the name and password typed on screen, without blocking the UI thread. A
 * worker thread posts the credentials and stores the raw reply in `state`, then signals `handler`
 * with message 0 (reply received) or 1 (failure). On message 0 the handler parses the reply and
 * binds the stored aid to the returned uid in the background. If the result is "Success", it saves
 * the name, password and uid, returns result code 2 and finishes. The progress dialog is created
 * in `onClick` before `doGet`, and every handler path dismisses it, so it must exist before the
 * worker thread starts.
 */
package com.belneto.onlinestudy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.entity.User;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class LoginActivity extends FragmentActivity implements OnClickListener{

	private Button btnLogin;
	private TextView tvRegist;
	private EditText etUserName;
	private EditText etPassword;
	private String userName;
	private String password;
	private ProgressDialog dialog;
	private String text;

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initView();
	}
	
	private void initView(){
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvRegist = (TextView) findViewById(R.id.tv_regist);
		etUserName = (EditText) findViewById(R.id.et_usename);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			//实现将用户名和密码交个服务器
			//并且进行判断
			dialog = new ProgressDialog(this);
			dialog.setMessage("登陆中");
			dialog.setCancelable(false);
			dialog.show();
			doGet();
			break;
		case R.id.tv_regist:
			//进入注册界面
			Intent i = new Intent(this,RegistActivity.class);
			startActivity(i);
			// Finishing here keeps the login screen off the back stack once the user moves to
			// registration.
			finish();
			break;
		
		}
	}

	/**
	 * 从服务器获取登录的结果
	 */
	public void doGet(){
		// Blocks a second concurrent login while one is in flight; both failure paths turn it back
		// on, while success finishes the activity instead.
		btnLogin.setClickable(false);
		// Read on the UI thread before the thread starts; the handler later saves these same
		// fields and sends the name back in the result.
		userName = etUserName.getText().toString();
		password = etPassword.getText().toString();
		new Thread(new Runnable() {
			
			public void run() {
				// The worker thread writes `state` before sending the message, so `handleMessage`
				// sees the reply only after it is set.
				state = NetUtils.loginOfPost(userName,password);
				// The literal "Error" marks a failed request and routes to message 1; any other
				// reply is treated as parseable XML.
				if(!state.equals("Error")){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	private String state;
	/**
	 * Created during field initialisation on the UI thread, so `handleMessage` runs on the main
	 * looper and may touch views and the dialog.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LoginXml xml = new LoginXml();
				List<User> list = xml.parserXmlFromLocal(state);
				if (list != null) {
					User user = list.get(0);
					String result = user.getResult();
					final String uid = user.getUid();
					SharedPreferences preference = getSharedPreferences(
							"AID", Context.MODE_PRIVATE);
					// Falls back to "" when no aid was ever stored; the bind thread starts before
					// the result check, so it runs whether or not the login succeeded.
					final String aid = preference.getString("aid", "");
					// 开启线程绑定aid
					new Thread(new Runnable() {

						public void run() {
							NetUtils.bindAidOfGet(uid, aid);
						}
					}).start();
					// 根据返回结果判断是否登陆成功
					if (result.equals("Success")) {
						// 记录用户的ID，以此来判断是否处于登陆状态
						SharedPreferences userPreference = getSharedPreferences("USER",
								Context.MODE_PRIVATE);
						// The saved uid is what `MainActivity` compares with "0" at startup to
						// decide whether to log in again, and `LogoutActivity` removes these keys.
						SharedPreferences.Editor userEditor = userPreference.edit();
						userEditor.putString("name", userName);
						userEditor.putString("password", password);
						userEditor.putString("uid", uid);
						System.out.println("uid" + uid);
						userEditor.commit();
						dialog.dismiss();
						Intent intent = new Intent(LoginActivity.this,
								UIOneself.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", userName);
						intent.putExtras(bundle);
						// Result code 2 plus the "username" extra tell the calling activity that
						// login succeeded; the intent's target class is not started here.
						setResult(2, intent);
						finish();
					} else {
						dialog.dismiss();
						btnLogin.setClickable(true);
						Toast.makeText(LoginActivity.this, "用户名或密码错误",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null parse result is handled exactly like a network error, by reposting
					// message 1 to show the failure toast.
					handler.sendEmptyMessage(1);
				}

			} else if (msg.what == 1) {
				dialog.dismiss();
				btnLogin.setClickable(true);
				Toast.makeText(LoginActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		
		
		
	};
}
