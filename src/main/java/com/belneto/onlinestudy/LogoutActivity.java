/*
 * Shows the signed-in user's name and offers two actions. "Change account" sets the stored uid to
 * "0", opens the login screen and finishes. "Logout" unbinds the uid in a background thread,
 * deletes name, password and uid from "USER", returns result code 3 and finishes.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.net.NetUtils;

public class LogoutActivity extends Activity implements OnClickListener{

	
	TextView tvUsename;
	Button btnChangeAccount;
	Button btnLogoutAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		tvUsename = (TextView) findViewById(R.id.txt_logout_usename);
		btnChangeAccount = (Button) findViewById(R.id.btn_change_acount);
		btnLogoutAccount = (Button) findViewById(R.id.btn_logout);
		Intent intent = getIntent();
		// The launching intent must carry extras, because `getExtras()` is dereferenced directly;
		// a missing "name" shows as empty text.
		String username = intent.getExtras().getString("name", "");
		tvUsename.setText(username);
		btnChangeAccount.setOnClickListener(this);
		btnLogoutAccount.setOnClickListener(this);
	}


	public void onClick(View v) {
		final String uid;
		switch(v.getId()){
		case R.id.btn_change_acount:
			//进入登录界面
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			SharedPreferences userPreference = getSharedPreferences("USER", Context.MODE_PRIVATE);
			SharedPreferences.Editor userEditor = userPreference.edit();
			// "0" is the value `MainActivity` treats as logged out, so no background re-login
			// happens; name and password stay stored.
			userEditor.putString("uid","0");
			userEditor.commit();
			startActivity(intent);
			finish();
			break;
		case R.id.btn_logout:
			SharedPreferences preference = getSharedPreferences("USER", Context.MODE_PRIVATE);
			// The uid is read before the keys are removed further down, and held in a final local
			// so the thread still has it after removal.
			uid = preference.getString("uid", "");
			new Thread(new Runnable() {
				
				public void run() {
					NetUtils.unBindAidOfGet(uid);
				}
			}).start();
			//返回主界面 
			Intent i = new Intent(getApplicationContext(),UIOneself.class);
			SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("name");
			editor.remove("password");
			editor.remove("uid");
			editor.commit();
			// Result code 3 lets the caller tell a logout apart from a login, which returns code
			// 2.
			setResult(3, i);
			
			Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
			
			finish();
			break;
		}
	}
}
