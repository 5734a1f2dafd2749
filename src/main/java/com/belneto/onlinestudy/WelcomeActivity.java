/*
 * Shows a splash image, checks on a worker thread whether the server lists a newer app version,
 * and then either opens the main screen or offers an update. The worker thread reads the server
 * response through NetUtils and LoginXml and compares the first listed version with the installed
 * versionName. It reports the outcome to the main-thread handler as one of three message codes. On
 * the update path, the dialog downloads the APK with FinalHttp, shows percent progress, and opens
 * the installer only if the file's package name and signatures match the installed app. The worker
 * thread fills versionList and apkurl before it posts SHOW_UPDATE_DIALOG, so the dialog can read
 * them.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.entity.Version;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WelcomeActivity extends Activity {
	


	private ImageView ivWelcome;
	private String apkurl;
	private List<Version> versionList;
	/**
	 * Message codes that handleMessage dispatches on; a message with any other what value is
	 * ignored.
	 */
	private int ENTER_HOME = 0;
	private int SHOW_UPDATE_DIALOG = 1;	
	private int ERROR = 2;
	private TextView tv_update_info;
	private ImageView iv;
	private Bitmap bitmap;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * these branches run on the UI thread even though checkUpdate posts from a worker thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == ENTER_HOME){
				//进入主页面
				enterHome();
			}else if(msg.what == SHOW_UPDATE_DIALOG){
				//显示升级的对话框
				Log.i("CXX", "显示升级的对话框");
				showUpdateDialog();
			}else if(msg.what == ERROR){
				Toast.makeText(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				// A failed version check still proceeds to the main screen, so the splash is never
				// a dead end.
				enterHome();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		iv = (ImageView) findViewById(R.id.iv_welcome);
		try {
			// 解决OOM
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, and inSampleSize 2 halves each side;
			// a 1080x1920 source then decodes to 540x960, about 1 MB instead of about 8.3 MB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			// 将选项options传入解码器
			opt.inSampleSize = 2;
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.splash, opt);
			iv.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			// If decoding runs out of memory, the version check is skipped entirely; the return
			// keeps checkUpdate from starting.
			enterHome();
			return;
		}
		

		tv_update_info = (TextView) findViewById(R.id.tv_update_info);
		checkUpdate();
	}
	
	@Override
	protected void onDestroy() {
		// 确保释放图片资源
		// At destroy, not at stop: a stopped splash is drawn again when the user comes back.
		if (bitmap != null) {
			bitmap.recycle();
			// Nulling prevents a second recycle.
			bitmap = null;
		}
		super.onDestroy();
	}
	

	/**欢迎页面的本地版本比对显示*/
	private String getVersionName(){
		// An empty result never equals a non-empty server version, so a lookup failure leads to
		// the update dialog.
		PackageManager pm=getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			System.out.println("....dddddddddddddddddddddddddddddddddddddddddddd"+packinfo.versionName);
			return packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	protected void showUpdateDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// Shows the feature text of the first version entry, the same entry whose link checkUpdate
		// stored in apkurl.
		builder.setMessage(versionList.get(0).getFeature());
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without mounted external storage, a toast is shown and nothing else happens, so
				// the user stays on this screen.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					FinalHttp finalhttp=new FinalHttp();
					finalhttp.download(apkurl, Environment.getExternalStorageDirectory().getAbsolutePath()+"/mobilesafe2.0.apk", new AjaxCallBack<File>() {
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							t.printStackTrace();
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
							enterHome();
						}
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							tv_update_info.setVisibility(View.VISIBLE);
							// The product is computed in long before the int cast; for example,
							// 512000 of 2048000 bytes gives 51200000/2048000 = 25.
							int progess=(int) (current*100/count);
							tv_update_info.setText("下载进度："+progess+"%");
							
						}
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// The file is installed only after the signature check; a mismatch
							// deletes the download and goes to the main screen like a failure.
							if (isSignedAsInstalledPackage(t)) {
								installAPK(t);
							} else {
								t.delete();
								Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
								enterHome();
							}
						}
						
						// Hands the file to the system installer through a VIEW intent with the
						// package-archive MIME type; the splash activity is not finished here.
						private void installAPK(File t) {
							Intent intent=new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
							startActivity(intent);
							
						}
					});
				}else{
					Toast.makeText(getApplicationContext(), "没有sdcard，请安装上在试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消升级，进入主页面
				enterHome();
			}
		});
		
		builder.create();
		builder.show();
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, carries at
	 * least one signature, and its signature array equals the installed one element by element in
	 * order; any lookup failure yields false.
	 */
	private boolean isSignedAsInstalledPackage(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Network work runs off the UI thread, and each run sends its single Message exactly once from
	 * one of its branches.
	 */
	private void checkUpdate(){
		new Thread(){
			Message msg=new Message();
			@Override
			public void run() {
		    String checkResult=NetUtils.checkVersion();
		    // NetUtils signals failure with the literal string "Error" rather than an exception.
		    if(!checkResult.equals("Error")){
		    LoginXml xml=new LoginXml();
		    versionList=xml.checkVersion(checkResult);
		    apkurl=versionList.get(0).getLink();
		    String version=versionList.get(0).getVersion();
			if(getVersionName().equals(version)){
				System.out.println("ENTER_HOME");
				msg.what = ENTER_HOME;
				// Only the up-to-date path is delayed, by 1500 ms, so the splash stays visible;
				// the other paths post immediately.
				handler.sendMessageDelayed(msg, 1500);
			}else{
				System.out.println("have new version");
				msg.what = SHOW_UPDATE_DIALOG;
				handler.sendMessage(msg);
			}
		    }else{
		    	msg.what=ERROR;
		    	handler.sendMessage(msg);
		    }
		 }
		}.start();

	}
	/**
	 * finish removes the splash from the back stack, so Back on the main screen does not return
	 * here.
	 */
	protected void enterHome() {
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();	
	}
}
