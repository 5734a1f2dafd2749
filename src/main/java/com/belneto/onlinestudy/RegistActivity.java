/*
 * Registers a new account, then logs it in and saves the credentials. onClick validates the form
 * and shows a non-cancelable progress dialog before goRegist posts the registration on a worker
 * thread. On a "Success" reply goRegist starts goLogin, a second worker whose login reply is
 * posted to the handler as LOGIN. The handler parses it and, on success, saves name, password and
 * uid to the "USER" preferences and closes the screen. The userName and password fields set in
 * goRegist are shared by both workers and the handler.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belneto.onlinestudy.entity.User;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class RegistActivity extends Activity implements View.OnClickListener {
	private EditText etName;
	private EditText etPassWord;
	private EditText etAgainPassWord;
	private Button btnRegist;
	private String userName;
	private String password;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Raw login reply written by the goLogin thread and read by the handler only after the LOGIN
	 * message.
	 */
	private String login;
	private ProgressDialog dialog;
	/**
	 * Code 0, used as a literal, only dismisses the progress dialog; code 1 carries the login
	 * reply.
	 */
	private int LOGIN = 1;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
			} else if (msg.what == LOGIN) {

				LoginXml xml = new LoginXml();
				// Only the first parsed user is used, and its uid is the value saved for the other
				// screens.
				List<User> list = xml.parserXmlFromLocal(login);
				if (list != null) {
					User user = list.get(0);
					String result = user.getResult();
					String uid = user.getUid();
					// On any other result nothing is saved and the screen stays open; the progress
					// dialog was already dismissed by message 0 from goRegist.
					if (result.equals("Success")) {
						SharedPreferences share = getSharedPreferences("USER", MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.putString("name", userName);
						editor.putString("password", password);
						editor.putString("uid", uid);
						System.out.println("uid"+uid);
						// commit writes synchronously, so the values are stored before finish
						// closes the screen.
						editor.commit();
						RegistActivity.this.finish();
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_regist);
		initView();
	}

	private void initView() {
		etName = (EditText) findViewById(R.id.et_regist_username);
		etPassWord = (EditText) findViewById(R.id.et_regist_password);
		etAgainPassWord = (EditText) findViewById(R.id.et_regist_again_password);
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = etName.getText().toString();
		String password = etPassWord.getText().toString();
		String againPassWord = etAgainPassWord.getText().toString();

		// Checks run in order and stop at the first failure: empty fields, then a name under 4
		// characters ("abc" fails, "abcd" passes), then a password under 6, then a mismatch.
		if (name.equals("") || password.equals("") || againPassWord.equals("")) {
			Toast.makeText(RegistActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		} else if (name.length() < 4) {
			Toast.makeText(RegistActivity.this, "用户名必须大于4个字符", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(RegistActivity.this, "密码长度必须大于6个字符", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(againPassWord)) {
			Toast.makeText(RegistActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// 仅在真正提交注册时显示不可取消的加载框
			dialog = new ProgressDialog(RegistActivity.this);
			dialog.setMessage("加载中");
			dialog.setCancelable(false);
			dialog.show();
			goRegist();
		}
	}

	private void goRegist() {
		// The trimmed text is what is sent to the server and later saved.
		userName = etName.getText().toString().trim();
		password = etPassWord.getText().toString().trim();
		new Thread(new Runnable() {
			private User user;

			@Override
			public void run() {
				String state = NetUtils.RegistOfPost(userName, password);
				System.out.println("state" + state);
				LoginXml xml = new LoginXml();
				List<User> list = xml.parserXmlRegist(state);
				if (list != null) {
					user = list.get(0);
					if (user.getResult().equals("Success")) {
						// Login runs on its own thread, so the dialog may be dismissed by message
						// 0 below before the LOGIN reply arrives.
						goLogin();
						preferences = getSharedPreferences("USER", MODE_PRIVATE);
						editor = preferences.edit();
						editor.putString("name", userName);
						editor.putString("password", password);
						handler.sendEmptyMessage(0);
					} else {
						System.out.println("错误" + user.getErrorcode());
						// Dismissing the dialog and showing a toast must run on the main thread,
						// hence runOnUiThread from this worker.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								// Only error code "-1" gets a message; any other code just closes
								// the dialog.
								if (user.getErrorcode().equals("-1")) {
									Toast.makeText(RegistActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} else {
					// An unparseable reply only dismisses the dialog, with no feedback.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	protected void goLogin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				login = NetUtils.loginOfPost(userName, password);
				// A login reply of "Error" sends nothing, so the screen stays open with nothing
				// saved.
				if (!login.equals("Error")) {
					handler.sendEmptyMessage(LOGIN);
				}
			}
		}).start();
	}

}
