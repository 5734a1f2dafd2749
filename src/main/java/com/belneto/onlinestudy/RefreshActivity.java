/*
 * Checks the server for a newer release and offers to download and install it. onCreate wires the
 * back button and calls checkUpdate, which fetches and parses the version list on a worker thread.
 * It compares the first entry with the installed versionName and posts one of three codes to a
 * main-thread handler. The handler hides the progress bar and either shows the version text, shows
 * a toast, or opens the update dialog. The dialog downloads the APK with FinalHttp, reports
 * progress, and hands the file to the system installer only if hasOwnSignature accepts it.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.entity.Version;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class RefreshActivity extends Activity {
	private ProgressBar pd;
	private TextView txtRefreshVersion;
	private TextView tv_update_info;
	private List<Version> versionList;
	private RelativeLayout relativeRefreshReturn;
	
	private String apkurl; // 下载链接地址

	private int ENTER_HOME = 0;
	private int SHOW_UPDATE_DIALOG = 1;
	private int ERROR = 2;
	/**
	 * The three codes are distinct, so at most one branch runs for each message, even though the
	 * first test is a separate if.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ENTER_HOME) {
				txtRefreshVersion.setVisibility(View.VISIBLE);
				pd.setVisibility(View.GONE);
			}
			if (msg.what == SHOW_UPDATE_DIALOG) {
				Toast.makeText(RefreshActivity.this, "发现新版本", Toast.LENGTH_SHORT).show();
				pd.setVisibility(View.GONE);
				Log.i("CXX", "显示升级的对话框");
				showUpdateDialog();
			} else if (msg.what == ERROR) {
				pd.setVisibility(View.GONE);
				Toast.makeText(RefreshActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh);
		pd = (ProgressBar) findViewById(R.id.pd_refresh);
		txtRefreshVersion = (TextView) findViewById(R.id.txt_refresh_version);
		tv_update_info = (TextView) findViewById(R.id.tv_update_info);
		relativeRefreshReturn=(RelativeLayout)findViewById(R.id.relative_refresh_return);
		relativeRefreshReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkUpdate();
	}

	/**
	 * Returns "" when the package lookup fails, so checkUpdate then sees a mismatch with any
	 * non-empty server version and offers the update.
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			System.out.println("....dddddddddddddddddddddddddddddddddddddddddddd" + packinfo.versionName);
			return packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Accepts the downloaded file only if it parses as a package, carries at least one signature,
	 * and declares this app's package name. It also needs the same signature set as the installed
	 * app.
	 */
	private boolean hasOwnSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order and duplicates; an installed set {A} against an
			// archive set {A, B} still returns false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void showUpdateDialog() {
		// 对话框是依赖于activity存在的
		AlertDialog.Builder builder = new AlertDialog.Builder(RefreshActivity.this);
		// versionList is filled by checkUpdate before SHOW_UPDATE_DIALOG is posted, and the text
		// comes from its first entry.
		builder.setMessage(versionList.get(0).getFeature());

		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The APK is saved to external storage, so the download only starts when that
				// storage is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					FinalHttp finalhttp = new FinalHttp();
					finalhttp.download(apkurl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobilesafe2.0.apk", new AjaxCallBack<File>() {

						// 下载失败的回调方法
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							t.printStackTrace();
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
						}

						// 刷新下载进度
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							tv_update_info.setVisibility(View.VISIBLE);
							//当前进度和总文件大小
							int progress = (int) (current * 100 / count);
							tv_update_info.setText("下载进度：" + progress + "%");

						}

						// 下载完成的回调方法
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							installAPK(t);
						}

						// 安装apk
						private void installAPK(File t) {
							// A rejected file is deleted and never passed to the installer.
							if (!hasOwnSignature(t)) {
								t.delete();
								Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_LONG).show();
								return;
							}
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							// A file URI with the package-archive MIME type is what makes the VIEW
							// intent open the system installer.
							intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
							startActivity(intent);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "没有sdcard，请安装上在试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only shows the version text; no download starts.
				txtRefreshVersion.setVisibility(View.VISIBLE);
			}
		});

		builder.create();
		builder.show();
	}

	/**
	 * The network call and parsing run off the main thread, and versionList and apkurl are written
	 * here before the message that makes the dialog read them.
	 */
	private void checkUpdate() {

		new Thread() {
			public void run() {

				Message msg = new Message(); // 专门用于主线程与子线程传递消息
				String checkResult = NetUtils.checkVersion();
				if (!checkResult.equals("Error")) {
					LoginXml xml = new LoginXml();
					versionList = xml.checkVersion(checkResult);
					// Only the first parsed entry is used, both for the download link and for the
					// version compared below.
					apkurl = versionList.get(0).getLink();
					String version = versionList.get(0).getVersion();
					// A matching version name means the app is current, so the screen only shows
					// the version text.
					if (getVersionName().equals(version)) {
						msg.what = ENTER_HOME;
						// 版本一致
					} else {
						System.out.println("have new version");
						msg.what = SHOW_UPDATE_DIALOG;
					}
				} else {
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

}
