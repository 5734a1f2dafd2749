/*
 * Shows a static technical support page from its layout. Tapping the return area finishes the
 * activity and goes back to the previous screen.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * @category  互动问答技术支持页面
 *
 */
public class ContentHDWKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_hdwk);
		//返回按钮
		findViewById(R.id.relative_content_hdwk_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContentHDWKActivity.this.finish();
			}
		});
	}
}
