/*
 * Plays a video whose stream address is fetched for the given video id and user id, with a danmaku
 * layer of comments over it, and lets the user post questions as danmaku. Background threads fetch
 * the stream address, the danmaku data and the question comments, then post message codes to the
 * main-thread handler. The handler sets up the video, builds the danmaku parser and runs a 100 ms
 * tick that drives the seek bar and the time text. Danmaku are paused on every pause, seek or
 * dialog, then resumed and seeked to the video position once playback moves again. Lifecycle
 * callbacks save the stop position, send it to the server as viewing history and restore it on
 * return.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.entity.AskState;
import com.belneto.onlinestudy.entity.VideoUri;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.parse.Parse;
import com.belneto.onlinestudy.videoview.MyVideoView;
import com.belneto.onlinestudy.xml.LoginXml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class PlayActivity extends Activity implements OnPreparedListener,
		OnClickListener, OnSeekBarChangeListener {

	private MyVideoView videoView;
	private ImageView ivPlay;
	private Uri uri;
	/**
	 * Number of questions that posted successfully, persisted under "count" in the "askCount"
	 * preferences and reloaded in initView, onStart and onResume.
	 */
	private int countAsk = 0;
	private TextView txtMediaTotalTime, txtMediaNowTime,tvDanMaKuOpen,tvDanMaKuClose;
	private SeekBar sbMediaControl;
	private RelativeLayout relativeAsk, relativePlay, relativeDanMaKuSwitch,relativeSendAsk,relativeHistoryPrompt,relativeResponseAsk;
	private ImageView ivOpen, ivPause, ivSendAsk,ivDanMaKuClose,ivUnlock,ivLock
	;
	/**
	 * Logged-in user id read from the "USER" preferences; "0" means no login, and the ask dialog
	 * refuses to post for it.
	 */
	private String uid;
	private View mediaController;
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	/**
	 * Whether the media controller is shown; tapping the danmaku surface flips it.
	 */
	private boolean isVisible=false;
	private boolean syncFlag=false;
	private int ALL_ASK_COMMENT=6;
	private float danmukuTime=0;


	int mode = BaseDanmaku.TYPE_SCROLL_RL;
	int UPDATE_DANMAKU=7;
	/**
	 * Video position in ms taken in onPause; onStop reports it as history and onStart seeks back
	 * to it.
	 */
	int onstopVideoTime=0;
	boolean isUptate=true;
	private int GET_DANMAKU_SUCESS=8;
	private RadioGroup radioGroupAsk;
	private RadioButton rbtnRoll, rbtnFix;
	private TextView tvHistoryTime;
	private LinearLayout layout;
	
	/**
	 * Main-thread dispatcher for the message codes: 0 means the stream XML is ready, 5 is the
	 * progress tick, UPDATE_DANMAKU (7) realigns danmaku after a restart, GET_DANMAKU_SUCESS (8)
	 * means danmaku data arrived, DISS_HISTORY_TIME (9) hides the history prompt, and
	 * CHECK_IS_PLAYING (10) polls until playback moves after a seek.
	 */
	private  Handler handler=new Handler(){
		private String time;
		// Saved history position in seconds; it stays -1 when the server returns an empty
		// position, so no prompt is shown.
		private float historyVideoTime=-1;
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				LoginXml parser = new LoginXml();
				List<VideoUri> listUri = parser.parserXmlVideoUri(videoUri);
				if (listUri != null) {
					// Only the first entry of the parsed list is used.
					VideoUri vUri = listUri.get(0);
					// 使用流媒体
					uri = Uri.parse(vUri.getUrlSd());

					videoView.setVideoURI(uri);
					time=vUri.getPosition();
				
					System.out.println("time"+time+"uid"+uid+"vid"+vid);
					// The server sends the position in seconds as text, e.g. "75.5"; an empty
					// string means there is no history.
					if(!time.equals("")){
					 historyVideoTime =Float.valueOf(time);
					 System.out.println("historyVideoTime"+historyVideoTime);}
					videoView.setOnPreparedListener(new OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (videoView != null) {
								//获取视频长度
								int maxLength = videoView.getDuration();
								// 设置进度拖动条的长度
								sbMediaControl.setMax(maxLength);
								// Duration is in ms, so the seek bar's progress is too, e.g.
								// 754000 ms gives s = 754 % 60 = 34 and m = 12, shown as "/12:34".
								int s = maxLength / 1000 % 60;
								int m = maxLength / 1000 /60;
								txtMediaTotalTime.setText("/" + String.format("%02d:%02d", m, s));
								videoView.start();
								
								
								// Starts the progress tick, which reschedules itself every 100 ms
								// until onDestroy clears the handler.
								handler.sendEmptyMessage(5);
								//提示框7秒后自动消失
								handler.sendEmptyMessageDelayed(DISS_HISTORY_TIME, 7*1000);
								layout.setVisibility(View.GONE);
								if(historyVideoTime>0){
								
								// The history value is in seconds, so the *1000/1000 leaves it
								// unchanged: 75.5 gives s1 = (int) 15.5 = 15 and m1 = 1, shown as
								// "01:15".
								int s1 = (int)(historyVideoTime*1000 / 1000 % 60);
								int m1 = (int)(historyVideoTime*1000 / 1000 /60);
								relativeHistoryPrompt.setVisibility(View.VISIBLE);
								
								if(m1<10&&s1<10){
									tvHistoryTime.setText("0"+m1+":0"+s1);
								}else if(s1<10){
									tvHistoryTime.setText(m1+":"+"0"+s1);
								}else if(m1<10){
									tvHistoryTime.setText("0"+m1+":"+s1);
								}else{
									tvHistoryTime.setText(m1+":"+s1);
								}
								
								// Tapping the prompt seeks to the history position, then waits for
								// playback to actually advance before bringing the danmaku back.
								relativeHistoryPrompt.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										System.out.println("点击了时间条");
										layout.setVisibility(View.VISIBLE);
										relativeHistoryPrompt.setVisibility(View.GONE);
										// seekTo takes ms, so seconds are scaled back up, e.g.
										// 75.5 s becomes 75500.
										videoView.seekTo((int)(historyVideoTime*1000));
										// Baseline for the CHECK_IS_PLAYING poll, which compares
										// each new position against it.
										historyTimeGo=videoView.getCurrentPosition();
                                          mDanmakuView.pause();
                                          handler.sendEmptyMessageDelayed(CHECK_IS_PLAYING, 200);
										// When the video is already playing, a second path also
										// resumes the danmaku 2 s later from a worker thread, on
										// top of the poll.
										if (videoView.isPlaying()) {
											new Thread(
													new Runnable() {

														@Override
														public void run() {
															try {
																Thread.sleep(2000);

																mDanmakuView
																		.resume();
																
																mDanmakuView.seekTo((long) videoView
																				.getCurrentPosition());
																
																System.out.println("Thread"+videoView.getCurrentPosition());
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
														}
													}).start();
										}
										layout.setVisibility(View.GONE);

									}
								});
								
								
								}

							}
						}
					});
				}
			} else if (msg.what==UPDATE_DANMAKU){
				
				System.out.println("handle UPDATE_DANMAKU...................... ");
				System.out.println("handle firstPlayFlag"+firstPlayFlag);
					// Runs only after a stop: onPause sets firstPlayFlag, so the danmaku restart
					// at the saved stop position that onStart seeked the video to.
					if(firstPlayFlag){
						mDanmakuView.resume();
						System.out.println("play_onstart 弹幕恢复"+videoView.getCurrentPosition());
						System.out.println("play_onstart "+onstopVideoTime);
						mDanmakuView.seekTo((long)onstopVideoTime);
					}else{
						firstPlayFlag=true;
					}
					
			}else if (msg.what==5){
				int i =videoView.getCurrentPosition();
				// Resumes and aligns the danmaku view while the video plays between 1.5 s and 2.5
				// s, about ten 100 ms ticks. Outside that window, or while paused, the tick only
				// updates the controls.
				if (i>1500&&i<2500&&videoView.isPlaying()) {
					mDanmakuView.resume();
					mDanmakuView.seekTo((long) i);
				}
				sbMediaControl.setProgress(i);
				

				int j =videoView.getBufferPercentage();
				// Buffer percentage is turned into seek-bar units (ms), e.g. max 600000 and 40 %
				// give 240000.
				sbMediaControl.setSecondaryProgress(sbMediaControl.getMax() * j / 100);
				// Current time as mm:ss, e.g. 125000 ms gives m = 2 and s = 5, shown as "02:05".
				int s =(i/1000 %60);
				int m =(i /1000/60);
				txtMediaNowTime.setText(String.format("%02d:%02d", m,s));
				handler.sendEmptyMessageDelayed(5	, 100);
			}else if (msg.what==GET_DANMAKU_SUCESS) {
				// The danmaku text from initNetData is turned into a stream for the danmaku
				// loader.
				inputStream = new ByteArrayInputStream(
						result.getBytes());
				getDanMaKu();
			}else if (msg.what==DISS_HISTORY_TIME) {
				relativeHistoryPrompt.setVisibility(View.GONE);
			}
			
			
			
			if (msg.what==CHECK_IS_PLAYING) {
				historyTimeGoTo=videoView.getCurrentPosition();
				// A change of about one 100 ms tick, between 70 and 130 ms, means the video is
				// playing at normal speed again, e.g. 30000 to 30100. Only then are the danmaku
				// resumed and aligned, and the poll ends.
				if (Math.abs(historyTimeGoTo-historyTimeGo)>70&&Math.abs(historyTimeGoTo-historyTimeGo)<130) {
					System.out.println("时间差  if"+Math.abs(historyTimeGoTo-historyTimeGo));
					mDanmakuView.resume();
					mDanmakuView.seekTo((long) videoView.getCurrentPosition());
					handler.removeMessages(CHECK_IS_PLAYING);
				}else {
					System.out.println("时间差 else"+Math.abs(historyTimeGoTo-historyTimeGo));
					// No normal advance yet, for instance still buffering after a seek with 0 ms
					// change, so the baseline moves forward and the check repeats in 100 ms.
					historyTimeGo=videoView.getCurrentPosition();
					handler.sendEmptyMessageDelayed(CHECK_IS_PLAYING, 100);
				}
			}
			
			
			
		}
	};
	/**
	 * Raw XML from the video request, parsed by message 0.
	 */
	private String videoUri;
	/**
	 * Question comments text, passed on to RespondActivity.
	 */
	private String videoComments;
	private String vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play);
		Intent intent=getIntent();
		// The video id extra is required; every network call uses it.
		vid=intent.getExtras().getString("vid");
		
		// The network fetch starts before initView, but its result is only used on the main thread
		// through the handler, after the views exist.
		initNetData();
		initView();

	}

	private String result;
	private ByteArrayInputStream inputStream;
	/**
	 * Fetches the danmaku data and the question comments on a worker thread; only a danmaku result
	 * other than "Error" leads to building the danmaku.
	 */
	private void initNetData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				result=NetUtils.CommentOfGet(vid);
				videoComments=NetUtils.AskCommentOfGet(vid);
				System.out.println("comment////////////"+videoComments);
				
				if (!result.equals("Error")) {
					handler.sendEmptyMessage(GET_DANMAKU_SUCESS);
				}
				
			}
		}).start();
	
	}

	/**
	 * With no stream this returns a parser that yields an empty collection. Otherwise the stream
	 * is read with the library's Bilibili-format loader. A load error is only printed, and the
	 * parser is still built from the loader's data source.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {

		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new Parse();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);

		return parser;

	}

	private void initView() {
		SharedPreferences preferences = getSharedPreferences("askCount", MODE_PRIVATE);
		// The stored count wins; the field's current value is only the fallback.
		countAsk = preferences.getInt("count", countAsk);
		SharedPreferences setting = getSharedPreferences("USER", MODE_PRIVATE);
		uid = setting.getString("uid", "0");
		
		relativeHistoryPrompt=(RelativeLayout) findViewById(R.id.relative_video_history_prompt);
		tvHistoryTime=(TextView) findViewById(R.id.txt_video_history_time);
		videoView = (MyVideoView) findViewById(R.id.videoview);
		mDanmakuView = (DanmakuSurfaceView) findViewById(R.id.sv_danmuku);
		mediaController = findViewById(R.id.media_controller);
		ivPlay = (ImageView) findViewById(R.id.iv_media_play);//播放键
		ivOpen = (ImageView) findViewById(R.id.iv_media_danmu_open);//弹幕打开键
		ivSendAsk = (ImageView) findViewById(R.id.iv_media_lock);//提问键
		ivPause = (ImageView) findViewById(R.id.iv_media_pause);
		ivDanMaKuClose = (ImageView) findViewById(R.id.iv_media_danmu_close);//弹幕关闭键
		ivUnlock = (ImageView) findViewById(R.id.iv_media_unlock);
		relativeSendAsk = (RelativeLayout) findViewById(R.id.relative_media_send_ask);
		relativePlay = (RelativeLayout) findViewById(R.id.relative_media_play);
		relativeDanMaKuSwitch=(RelativeLayout) findViewById(R.id.relative_media_danmu_open);
		tvDanMaKuOpen=(TextView) findViewById(R.id.txt_media_danmu_open);//弹幕打开文字
		tvDanMaKuClose=(TextView) findViewById(R.id.txt_media_danmu_close);//弹幕关闭文字
		txtMediaTotalTime = (TextView) findViewById(R.id.txt_media_total_time);
		txtMediaNowTime = (TextView) findViewById(R.id.txt_media_now_time);
		relativeResponseAsk=(RelativeLayout) findViewById(R.id.relative_media_response_ask);
		relativeResponseAsk.setOnClickListener(this);
		relativePlay.setOnClickListener(this);
		relativeSendAsk.setOnClickListener(this);
		relativeDanMaKuSwitch.setOnClickListener(this);

		sbMediaControl = (SeekBar) findViewById(R.id.sb_media_control);
		sbMediaControl.setOnSeekBarChangeListener(this);
		handler.sendEmptyMessageDelayed(3, 5*1000);

		// Loading indicator, hidden once the video is prepared.
		layout = (LinearLayout) findViewById(R.id.player_loading);
		// Must come after every view lookup, because message 0 uses videoView, sbMediaControl and
		// layout.
		getVideoUri();
		
	}
	
	
	/**
	 * Builds the parser from inputStream, prepares the danmaku view with it and routes taps on the
	 * danmaku surface to onClick.
	 */
	private void getDanMaKu(){

		if (mDanmakuView !=null) {
			mParser=createParser(inputStream);
		mDanmakuView.setCallback(new DrawHandler.Callback() {
			
			@Override
			public void updateTimer(DanmakuTimer timer) {
				
			}
			
			@Override
			public void prepared() {
				
			}
		});
		mDanmakuView.prepare(mParser);
		mDanmakuView.enableDanmakuDrawingCache(true);
		((View) mDanmakuView).setOnClickListener(this);
		}
	
		
	}
	/**
	 * Fetches the stream XML for this user and video on a worker thread; any reply other than
	 * "Error" posts message 0.
	 */
	public void getVideoUri(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				videoUri=NetUtils.VideoOfGet(uid, vid);
				if (!videoUri.equals("Error")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		
	}

	@Override
	protected void onPause() {
		System.out.println("play onPause");
		videoView.pause();
		// Taken after pausing, so onStop reports the paused position.
		onstopVideoTime=videoView.getCurrentPosition();
		mDanmakuView.pause();
		System.out.println("currentPosition"+currentPosition);
		// Marks that the activity has been paused, so the next onStart and onResume restore the
		// danmaku instead of treating it as the first play.
		firstPlayFlag=true;
		System.out.println("firstPlayFlag"+firstPlayFlag);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.out.println("play onDestroy");
		// Ends the progress tick and the seek poll, which reschedule themselves.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
	/**
	 * Last position: ms when paused by the button, seconds when opening RespondActivity, -1 after
	 * onResume.
	 */
	private float currentPosition;

	@Override
	protected void onResume() {
		System.out.println("play_onResume firstPlayFlag" + firstPlayFlag);
		System.out.println("play_onResume 视频恢复");
		// The play/pause icons are set to the playing state to match this call.
		videoView.start();
		ivPause.setVisibility(View.VISIBLE);
		ivPlay.setVisibility(View.GONE);
		currentPosition=-1;

		// On the first resume the danmaku are not prepared yet and stay paused; the tick resumes
		// them later between 1.5 and 2.5 s of play.
		if(firstPlayFlag){
			mDanmakuView.resume();
			System.out.println("play_onResume 弹幕恢复");
			mDanmakuView.seekTo((long) videoView.getCurrentPosition());
		}
		else{
			firstPlayFlag=true;
		}

		SharedPreferences preferences=getSharedPreferences("askCount", MODE_PRIVATE);
		countAsk=preferences.getInt("count", countAsk);
		System.out.println("play_onResume"+countAsk);

		super.onResume();
	}

	@Override
	protected void onStart() {
		SharedPreferences preferences = getSharedPreferences("askCount", MODE_PRIVATE);
		countAsk = preferences.getInt("count", countAsk);
		System.out.println("play_onstart");
		// Only when returning from a stop: the video jumps back to the saved position, and the
		// danmaku follow 2.5 s later through UPDATE_DANMAKU.
		if(firstPlayFlag){
			videoView.seekTo(onstopVideoTime);
			videoView.start();
			System.out.println("play_onstart视频恢复"+onstopVideoTime);
			
			handler.sendEmptyMessageDelayed(UPDATE_DANMAKU, 2500);
		}

		super.onStart();
	}
	private boolean clickDanMaKu=false;
	private boolean firstPlayFlag=false;

	@Override
	protected void onStop() {
		videoView.pause();
		mDanmakuView.pause();
		System.out.println("play_onstop"+onstopVideoTime);
		// Position converted to seconds for the history request, e.g. 83450 ms becomes 83.45.
		final float historyTime=(float) (onstopVideoTime/1000.0);
		System.out.println("videoView.getCurrentPosition()"+historyTime);
		firstPlayFlag=true;
		// The history upload runs on a worker thread; its reply is only logged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				System.out.println( "videoView.getCurrentPosition() / 1000"+historyTime);
				String historyOfGet = NetUtils.VideoHistoryOfGet(uid, vid, historyTime);
				System.out.println("historyOfGet////////"+historyOfGet);
			}
		}).start();
		
		super.onStop();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (videoView != null) {
			videoView.start();
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Which icon is visible stands for the state, so each branch only acts when the icons
		// agree with it.
		switch (v.getId()) {
		// Tapping the danmaku surface toggles the controller; hiding it also hides the history
		// prompt.
		case R.id.sv_danmuku:
			if(!isVisible){
				clickDanMaKu=false;
				isVisible=true;
			    mediaController.setVisibility(View.VISIBLE);
			}else{
				clickDanMaKu=true;
				isVisible=false;
				relativeHistoryPrompt.setVisibility(View.GONE);
				mediaController.setVisibility(View.GONE);
			}
			break;
		case R.id.relative_media_play:
			/**
			 * 点击播放/暂停
			 */
			if (ivPlay.getVisibility()==View.GONE) {

				// The pause position is kept in ms.
				if(videoView.isPlaying()){
					videoView.pause();
					System.out.println("视频暂停");
					mDanmakuView.pause();
					System.out.println("弹幕暂停");
					ivPlay.setVisibility(View.VISIBLE);
					ivPause.setVisibility(View.GONE);
					currentPosition=videoView.getCurrentPosition();
				}
			
			} else {
				if (ivPause.getVisibility()==View.GONE) {
					videoView.start();
					System.out.println("视频恢复");
					mDanmakuView.resume();
					System.out.println("弹幕恢复");
					// Seeking after resume lines the danmaku up with any video movement made while
					// they were paused.
					mDanmakuView.seekTo((long) videoView.getCurrentPosition());
					
					ivPause.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.GONE);
			
				
					if (syncFlag) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(2500);
									mDanmakuView.resume();
									mDanmakuView.seekTo((long)videoView.getCurrentPosition());
									syncFlag=false;
									System.out.println("Thread"+videoView.getCurrentPosition());
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					
				}
				
			}
			break;
		case R.id.relative_media_danmu_open:
			
			// A visible open icon means the danmaku are shown; showing them again seeks them to
			// the video time so they do not replay stale items.
			if (ivOpen.getVisibility() ==View.GONE) {
				mDanmakuView.show();
				mDanmakuView.seekTo((long) videoView.getCurrentPosition());
				ivOpen.setVisibility(View.VISIBLE);
				ivDanMaKuClose.setVisibility(View.GONE);
				tvDanMaKuOpen.setVisibility(View.VISIBLE);
				tvDanMaKuClose.setVisibility(View.GONE);
			}else if (ivDanMaKuClose.getVisibility()==View.GONE) {
				mDanmakuView.hide();
				ivOpen.setVisibility(View.GONE);
				ivDanMaKuClose.setVisibility(View.VISIBLE);
				tvDanMaKuOpen.setVisibility(View.GONE);
				tvDanMaKuClose.setVisibility(View.VISIBLE);
				
			}
			
			break;
			
		
		case R.id.relative_media_send_ask:
			/**
			 * 点击提问键的效果
			 */
			videoView.pause();
			// The danmaku are aligned before pausing so that a question added later is timed
			// against the current frame.
			mDanmakuView.seekTo((long)videoView.getCurrentPosition());
			mDanmakuView.pause();
			ivPlay.setVisibility(View.VISIBLE);
			ivPause.setVisibility(View.GONE);
			showDialog();
			
			break;
			case R.id.relative_media_response_ask:
				ivPlay.setVisibility(View.VISIBLE);
				ivPause.setVisibility(View.GONE);
				
			  // Sent in seconds, e.g. 83450 ms becomes 83.45.
			  currentPosition=(float)(videoView.getCurrentPosition()/1000.0);
			  Intent intent=new Intent(this, RespondActivity.class);
			  Bundle bundle=new Bundle();
			  bundle.putFloat("position", currentPosition);
			  bundle.putString("comment", videoComments);
			  bundle.putString("vid", vid);
			  System.out.println("playactivity11111111111111111"+videoComments);
			  intent.putExtras(bundle);
			  startActivity(intent);
			  
				
				break;

		default:
			
			break;
		}
	}

	/**
	 * Shows the question dialog. Its buttons resume the video and the danmaku when it closes, and
	 * the positive button keeps it open when the text is empty.
	 */
	public void showDialog(){
		LayoutInflater inflate =getLayoutInflater();
		View layout = inflate.inflate(R.layout.dialog_ask, (ViewGroup) findViewById(R.id.linear_dialog_ask));
		 // The radio group sets mode, which is sent to the server with the question.
		 radioGroupAsk=(RadioGroup) layout.findViewById(R.id.radioGroup_ask);
		 // Each dialog opens with 滚动 checked, so it starts from that mode.
		 mode=BaseDanmaku.TYPE_SCROLL_RL;
			radioGroupAsk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rbtn_roll:
						// The mode sent with the question is its danmaku type, rolling or
						// fixed at the top. Rolling is the default.
						mode=BaseDanmaku.TYPE_SCROLL_RL;
						
						break;
					case R.id.rbtn_fixed:
						mode=BaseDanmaku.TYPE_FIX_TOP;
						break;

					default:
						break;
					}
					
				}
			});
			 final EditText etAskTitle=(EditText) layout.findViewById(R.id.et_ask_title);
			 AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this).setView(layout);
			 builder.setPositiveButton("提问", new DialogInterface.OnClickListener() {
				private String text;
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("uid"+uid);
					// parseInt throws if the stored uid is not numeric; the default "0" blocks
					// posting.
					if(Integer.parseInt(uid)!=0){
					// The local copy is always created as fixed-top, whatever mode is selected;
					// mode only affects what is sent to the server.
					BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_TOP);

						// The text is kept in a field because goAsk's worker thread reads it
						// later.
						text = etAskTitle.getText().toString().trim();
						
						//弹幕基本设置
						if(text.trim().equals("")||text.trim().equals(null)) {
							Toast.makeText(PlayActivity.this, "亲请输入您要提问的内容", Toast.LENGTH_LONG).show();
							try {

								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);

								//   将mShowing变量设为false，使对话框不会被关闭  
								field.set(dialog, false);

							} catch (Exception e) {
								e.printStackTrace();
							}


						}else {
							danmaku.text = text ;
							danmaku.padding =5;
							danmaku.priority = 1;//设置为最高，不会被其他弹幕挤入屏幕
							// Scheduled 200 ms after the danmaku clock, so it appears right away
							// instead of being skipped as already past.
							danmaku.time = mDanmakuView.getCurrentTime()+200;
							// Scaled by screen density, e.g. density 2.0 gives 25 * 1.4 = 35. Before
							// the danmaku have loaded there is no parser, so the screen's density is used.
							danmaku.textSize = 25* ((mParser != null ? mParser.getDisplayer().getDensity() : getResources().getDisplayMetrics().density) - 0.6f);
							danmaku.textColor = Color.RED;
							danmaku.textShadowColor = Color.WHITE;
							danmaku.borderColor = Color.GREEN;
							mDanmakuView.addDanmaku(danmaku);
							//提交提问
							goAsk();
							// mShowing must be restored before dismiss(), or dismiss would treat
							// the dialog as already closed and leave it on screen.
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);

								//   将mShowing变量设为true，使对话框可以被关闭  
								field.set(dialog, true);
								videoView.start();
								mDanmakuView.resume();
								mDanmakuView.seekTo((long) videoView
										.getCurrentPosition());
								ivPause.setVisibility(View.VISIBLE);
								ivPlay.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}

					}else{
						Toast.makeText(PlayActivity.this, "亲请登陆之后在来提问", Toast.LENGTH_SHORT).show();
						
					}
					
					
				}

				// Posts the question on a worker thread with the video time in seconds, the mode
				// and font size 25. On a reply whose first state is "Success" it increments
				// countAsk and commits it to preferences.
				private void goAsk() {
					
					// 提问（弹幕提问）
					new Thread(new Runnable() {
						int fontSize = 25;
						@Override
						public void run() {
							String askOfPost = NetUtils.askOfPost(uid, vid,
									text, videoView
									.getCurrentPosition() / 1000.0, mode, fontSize);
							LoginXml xml=new LoginXml();
							List<AskState> listState = xml.parserXmlAsk(askOfPost);
							if (listState!=null) {
								AskState state=listState.get(0);
								// 提问成功才增加计数
								if (state.getState().equals("Success")) {

									countAsk++;
									SharedPreferences preferences = getSharedPreferences("askCount", MODE_PRIVATE);
									SharedPreferences.Editor edit = preferences.edit();
									edit.putInt("count", countAsk);
									edit.commit();

								}
							}
							
						}
					}).start();
					
					
					
				}
			});
			 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restores mShowing in case an earlier empty submit set it false, so this
					// cancel can close the dialog.
					try {

						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						//   将mShowing变量设为true，使对话框可以被关闭  
						field.set(dialog, true);
						videoView.start();
						mDanmakuView.resume();
						mDanmakuView.seekTo((long) videoView
								.getCurrentPosition());
						ivPause.setVisibility(View.VISIBLE);
						ivPlay.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					
				}
			}) ;
			 builder.create();
				builder.show();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek; the tick's setProgress calls come through here with
		// fromUser false.
		if (fromUser) {
			
		
		// When paused (pause icon hidden), the video is paused again after seeking so a drag does
		// not start playback.
		if (ivPause.getVisibility() ==View.GONE) {
			videoView.seekTo(progress);
			videoView.pause();
		}else {
			videoView.seekTo(progress);
			
		}
		}

	}
	private int historyTimeGo=-1;
	private int historyTimeGoTo=-1;
	/**
	 * Danmaku stop while the user drags, so they do not run ahead of the seek.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mDanmakuView.pause();

	}
	
	private int CHECK_IS_PLAYING=10;
	private int DISS_HISTORY_TIME=9;
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Baseline for the poll that resumes the danmaku once the seeked video advances.
		historyTimeGo=videoView.getCurrentPosition();
		
        handler.sendEmptyMessageDelayed(CHECK_IS_PLAYING, 100);
		
	}
	
	// 使用双击退出程序
	private long mExitTime;
	/**
	 * Back exits only when pressed twice within 2000 ms. mExitTime starts at 0, so the first press
	 * always shows the toast and records its time.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "在按一次退出播放", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
