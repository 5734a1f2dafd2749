/*
 * Shows the user's own questions and answers as two swipeable pages that stay in step with two
 * radio buttons. initView fills a pager adapter with UIMyAsk at index 0 and UIMyRespond at index
 * 1. Checking a radio button jumps the pager to the matching page, and swiping to a page checks
 * the matching button. The return area finishes the activity.
 */
package com.belneto.onlinestudy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belneto.onlinestudy.adapter.HomeViewpageAdapter;

/**
 * @category  我的动态页面
 * 
 */
public class DynamicActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	private RadioButton rbMyAsk,rbMyRespond;
	private ViewPager viewpage;
	private RadioGroup radiogroup;
	private HomeViewpageAdapter viewpageAdapter = null;
	
	private RelativeLayout relative_dynamic_return;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		
		relative_dynamic_return = (RelativeLayout) findViewById(R.id.relative_dynamic_return);
		
		relative_dynamic_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DynamicActivity.this.finish();
			}
		});
		
		this.initView();
	}
	
	/**
	 * 初始化，我的动态里面红色 小图标和底部的导航 图标监 听事 件
	 */
	private void initView(){
		rbMyAsk = (RadioButton)findViewById(R.id.rb_my_ask);
		rbMyRespond = (RadioButton)findViewById(R.id.rb_my_respond);
		// The order of the addFragment calls fixes the page indexes that both listeners rely on: 0
		// for asks and 1 for responses.
		viewpageAdapter=new HomeViewpageAdapter(this.getSupportFragmentManager()); 
		viewpageAdapter.addFragment(new UIMyAsk());
		viewpageAdapter.addFragment(new UIMyRespond());
		viewpage=(ViewPager) findViewById(R.id.viewpage_ask);
		viewpage.setAdapter(viewpageAdapter);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup_ask);
		radiogroup.setOnCheckedChangeListener(this);
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				System.out.println("......................"+position);
				switch (position) {
				case 0:
					// Checking a button here also fires onCheckedChanged, which calls
					// setCurrentItem with the page that is already showing.
					rbMyRespond.setChecked(false);
					rbMyAsk.setChecked(true);
					break;
				case 1:
					rbMyRespond.setChecked(true);
					rbMyAsk.setChecked(false);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_my_ask:
			// Passing false turns off smooth scrolling, so the page switches at once instead of
			// animating.
			viewpage.setCurrentItem(0,false);
			break;
		case R.id.rb_my_respond:
			viewpage.setCurrentItem(1,false);
			break;
		}
	}

}
