/*
 * Drives the personal profile tab, keeping the shown login state in step with the "USER"
 * preferences. onCreate re-sends the stored name and password through LoginAsycTask, whose result
 * either shows the stored name or resets it to the placeholder text. onStart reloads the name, the
 * uid and the unread count from the "askCount" preferences; onStop writes that count to
 * "ReturnAskCount". Clicks start LoginActivity or LogoutActivity with request codes 1 and 2, and
 * onActivityResult updates the name and the logout and intro views from their result codes. Other
 * rows open feature screens; some of them first check that uid is not "0".
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.net.NetUtils;

public class UIOneself extends Fragment implements View.OnClickListener {

	@Override
	public void onAttach(Activity activity) {
		System.out.println("onAttach");
		
		super.onAttach(activity);
	}
	/**
	 * 用户名
	 */
	private String userName;
	private TextView tvLoginIntroduce;
	 /**
	    * 密码
	    */
	private String passWord;
	/**
	 * Re-read in onCreate, onCreateView, onResume and onStart so the login checks in onClick see
	 * the latest stored uid; "0" means no user is signed in.
	 */
	private String uid;
	private TextView tvLogOut;
	private TextView tvName ;
	private TextView tvDynamicCount;
	private RelativeLayout relativeRefresh;
	private  RelativeLayout relativeDanamic;
	private LinearLayout linearLogin;
	private RelativeLayout relativeFav;
	private View view;
	/**
	 * Badge count: loaded in onStart, zeroed when the dynamic row is opened, and saved in onStop.
	 */
	private int askCount=0;
	/**
	 * Assigned only in onStart, so the dynamic branch of onClick depends on onStart having run
	 * before it.
	 */
	private SharedPreferences askPreferences;

	
			
		 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("USER", Context.MODE_PRIVATE);
			uid = preferences.getString("uid","0");
			view = inflater.inflate(R.layout.ui_oneself, null);
			view.findViewById(R.id.oneself_recording).setOnClickListener(this);
			view.findViewById(R.id.oneself_about_hdwk).setOnClickListener(this);
			view.findViewById(R.id.oneself_content_hdwk).setOnClickListener(this);
		            
		            
		            linearLogin = (LinearLayout) view.findViewById(R.id.linear_login);
		            relativeDanamic = (RelativeLayout)view.findViewById(R.id.oneself_dynamic);
		             tvName = (TextView) view.findViewById(R.id.txt_login);
					 tvLogOut = (TextView) view.findViewById(R.id.txt_logout);
					 relativeFav=(RelativeLayout) view.findViewById(R.id.oneself_fav);
					 tvLoginIntroduce=(TextView) view.findViewById(R.id.txt_login_introduce);
					 relativeFav.setOnClickListener(this);
					  relativeRefresh=(RelativeLayout) view.findViewById(R.id.oneself_refresh);
					  tvDynamicCount=(TextView) view.findViewById(R.id.txt_dynamic_count);
					 tvLogOut.setOnClickListener(this);
					 relativeRefresh.setOnClickListener(this);
					 linearLogin.setOnClickListener(this);
					 relativeDanamic.setOnClickListener(this);
		            
					System.out.println("tvName"+tvName.getText().toString());
		    		 

			return view;
		}


		@Override
		public void onCreate(Bundle savedInstanceState) {
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("USER", Context.MODE_PRIVATE);
			uid = preferences.getString("uid","0");
			System.out.println("onCreate _oneself");
		    // The placeholder default is also the text onClick compares against to choose between
		    // login and logout, and the text the task restores after a network error.
		    userName = preferences.getString("name", "点击登陆");
		     passWord = preferences.getString("password","");
			// The task is started before the view exists; its onPostExecute writes to tvName and
			// tvLogOut, which onCreateView creates.
			LoginAsycTask loginAsycTask=new LoginAsycTask();
		    loginAsycTask.execute(userName,passWord);
		
			super.onCreate(savedInstanceState);
			
		}

		@Override
		public void onDestroy() {
			System.out.println("onDestroy");
			super.onDestroy();
		}

		@Override
		public void onDestroyView() {
			System.out.println("onDestroyView");
			super.onDestroyView();
		}

		@Override
		public void onPause() {
			System.out.println("uioneself_onPause _oneself");
			super.onPause();
		}

		@Override
		public void onResume() {
			System.out.println("_oneself　onresume");
			
			SharedPreferences shared = getActivity().getSharedPreferences("USER",
					Context.MODE_PRIVATE);
			uid  = shared.getString("uid", "0");
			super.onResume();			
		}

		@Override
		public void onStart() {
			System.out.println("onStart oneself");
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("USER", Context.MODE_PRIVATE);
			String username = preferences.getString("name", "点击登陆");
			// Set from preferences on every start, so after returning from another screen the name
			// shown matches what is stored.
			tvName.setText(username);
			uid = preferences.getString("uid","0");
			 askPreferences = getActivity().getSharedPreferences(
					"askCount", Context.MODE_PRIVATE);
			
		
			 askCount = askPreferences.getInt("count", 0);
			 
			 // Only a positive count is written; at zero the badge keeps whatever it last showed,
			 // which the dynamic click clears by setting it to an empty string.
			 if(askCount>0){
				 tvDynamicCount.setText(String.valueOf(askCount));
			 }
			
			super.onStart();
		}

		@Override
		public void onStop() {
			System.out.println("onStop oneself");
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("ReturnAskCount", Context.MODE_PRIVATE);
	       
			SharedPreferences.Editor editor = preferences.edit();
			// The count is saved to the "ReturnAskCount" file and key; onStart and the player
			// count on from the "askCount"/"count" pair.
			editor.putInt("ReturnAskCount", askCount);
			System.out.println("onPause"+askCount);
            
			editor.commit();
			
			super.onStop();
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			System.out.println("onViewCreated oneself");
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_login:{
				//登陆个人
				if(tvName.getText().equals("点击登陆")){
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("text", (String) tvName.getText());
					intent.putExtras(bundle);
					

					startActivityForResult(intent, 1);
				}else
				
				{
					Intent intent = new Intent(getActivity(),
							LogoutActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("name", (String) tvName.getText());
					intent.putExtras(bundle);

					startActivityForResult(intent, 2);
				}
				
				break;
			}
			case R.id.txt_logout:
			{
				//注销个人
				Intent intent = new Intent(getActivity(),
						LogoutActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("name", (String) tvName.getText());
				intent.putExtras(bundle);

				startActivityForResult(intent, 2);
				break;
			}
			case R.id.oneself_dynamic:
			{
				
				// When uid is "0", a toast is shown instead of opening the dynamic screen; the
				// favourites and recording rows use the same check.
				if(!uid.equals("0")){
					//跳转到动态界面
					Intent danamicIntent=new Intent(getActivity(),DynamicActivity.class);
					// Clearing the badge takes three steps: reset the in-memory askCount, write
					// "count"=0 so the next onStart doesn't restore the old value, and zero
					// "oneselfAskCount".
					tvDynamicCount.setText("");

					askCount = 0;
					SharedPreferences.Editor editor =  askPreferences.edit();
					editor.putInt("count", 0);
					editor.commit();
                    //回答问题（一旦点击动态界面，oneselfAskCount置0）
					SharedPreferences askPreferencesOneself = getActivity()
							.getSharedPreferences("oneselfAskCount", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = askPreferencesOneself.edit();
				       edit.putInt("oneselfAskCount", 0);
						edit.commit();
					
					startActivity(danamicIntent);
				}else{
					
					Toast.makeText(getActivity(), "亲您还没有登陆呢!", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
				
			}
			case R.id.oneself_fav:
			{
				//跳转到我的收藏
                 if(!uid.equals("0")){
					
            	 Intent favIntent=new Intent(getActivity(),FavVideoActivity.class);
					startActivity(favIntent);
				}else{
					Toast.makeText(getActivity(), "亲您还没有登陆呢!", Toast.LENGTH_SHORT).show();
				}
				break;	
			}

			case R.id.oneself_recording:
			{
				//跳转到我的录制
				
				if(!uid.equals("0")){
					Intent i = new Intent(getActivity(),
							RecordActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(getActivity(), "亲您还没有登陆呢!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			// The refresh, about and content rows open their screens without checking the login
			// state.
			case R.id.oneself_refresh:
			{
				Intent refreshIntent = new Intent(getActivity(),
						RefreshActivity.class);
				startActivity(refreshIntent);
				break;
			}
			case R.id.oneself_about_hdwk:
			{
				startActivity(new Intent(getActivity(), AboutHDWKActivity.class));
				break;
			}
			case R.id.oneself_content_hdwk:
			{
				startActivity(new Intent(getActivity(), ContentHDWKActivity.class));
				break;
			}
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Request 1 with result 2 is a successful login: the name comes from the "username"
			// extra, or stays as the current text if that extra is missing. Request 2 with result
			// 3 is a logout. Any other pair changes nothing.
			if (requestCode == 1) {
				switch (resultCode) {
				case 2:
					Bundle bundle = data.getExtras();
					String userName = bundle.getString("username",
							(String) tvName.getText());
					tvName.setText(userName);
					tvLogOut.setVisibility(View.VISIBLE);
					tvLoginIntroduce.setVisibility(View.GONE);
			
					break;
				}
			} else if (requestCode == 2) {
				switch (resultCode) {
				case 3:
					tvName.setText("点击登陆");
					tvLogOut.setVisibility(View.GONE);
					tvLoginIntroduce.setVisibility(View.VISIBLE);
					

					break;

				default:
					break;
				}

			}

		}
		
		/**
    	 *显示是否登陆过
    	 */
	    private class LoginAsycTask extends AsyncTask<String, Void, String>{

			@Override
			protected String doInBackground(String... params) {
				String stateResult = null;
				String userName=params[0];
				String passWord=params[1];
				// Posts the stored credentials; with nothing stored, these are the placeholder
				// name and an empty password.
				String state = NetUtils.loginOfPost(userName,passWord);
				if(state.equals("Error")){
					stateResult="Error";
				}
				else{
					
					stateResult=state;
				}
				return stateResult;
			}
			@Override
			protected void onPostExecute(String result) {
				
				// Any reply other than "Error" counts as success, and the name shown is the
				// userName field read in onCreate, not something from the reply.
				if(!result.equals("Error")){
                  //连接网络成功
					System.out.println("onPostExecute"+userName);
					tvName.setText(userName);
					
					
				}else{
					//网络差
					tvLogOut.setVisibility(View.GONE);
					tvName.setText("点击登陆");
					
				}
				super.onPostExecute(result);
			}    
	    }
}
