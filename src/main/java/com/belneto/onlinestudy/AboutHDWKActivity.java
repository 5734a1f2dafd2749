/*
 * Shows a static introduction page from its layout. Tapping the return area finishes the activity,
 * which takes the user back to the screen that started it.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * @category 互动问答项目介绍页面
 * 
 */
public class AboutHDWKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_hdwk);
		//返回监听事件
		findViewById(R.id.relative_about_hdwk_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutHDWKActivity.this.finish();
			}
		});
	}

}
