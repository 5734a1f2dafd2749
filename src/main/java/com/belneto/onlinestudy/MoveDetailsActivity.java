/*
 * Shows one video's details, keyed by the "vid" extra of the launching intent. Title, image and
 * click count come straight from the intent extras. A worker thread fetches the comment list and
 * the video details with the favourite state, then posts a message code to a Handler, which fills
 * the views on the main thread. A single onClick handles commenting through a dialog, liking,
 * favouriting, tag searches, the chat screen and starting playback after a network check; the uid
 * "0" marks a user who is not logged in.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.VideoCommentAdapter;
import com.belneto.onlinestudy.adapter.VideoTagAdapter;
import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.entity.VideoDetails;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MoveDetailsActivity extends Activity implements View.OnClickListener {
	private TextView tvTagOne, tvTagTwo, tvTagThree, tvTagFour, txtTitleHeard,
			tvTitleName, txtVideoDetails, txtClickTime;
	private GridView listviewTag;
	private ListView listview;
	private VideoTagAdapter tagAdapter;
	private RelativeLayout relativeReturn, relativeAboutComment;
	/**
	 * vid keys every network call and is passed on to the play and chat screens; uid is read from
	 * the "USER" preferences and is "0" when none is stored.
	 */
	private String vid, comment, uid, introduction;
	Button btnPlay;
	private Bundle bundle;
	private SmartImageView imageView;
	int width, height;
	private List<Comment> commentList;
	/**
	 * Filled by initTag from the comma-separated tag string; an empty string means there is no tag
	 * in that position, and that tag view is left blank.
	 */
	String txtOne = "", txtTwo = "", txtThree = "", txtFour = "";
	/**
	 * Codes compared with msg.what in handle; playback uses the literal 0, so these must stay
	 * nonzero and distinct from one another.
	 */
	private int ALL_ASK_COMMENT = 6;
	private int AGAIN_COMMENTS = 1;
	private int FAV_SUCEFUL = 2;
	private int REMOVE_FAL_VIDEO = 3;
	private int GET_FAVOURITE_SUCESS = 4;
	private int GET_ALL_COMMENTS = 5;
	private int GET_COMMENT_SUCESS = 7;
	private int FAV_SUCESS_VIDEO = 8;
	private ImageView ivAboutVideoChat, ivFavLight, ivFavNoLight, txtVideoZan;
	private LinearLayout linearVideoFav;
	private String stateFavourite;
	/**
	 * Raw server responses: favourite is parsed as the video details in initData, and
	 * stateComments holds the comment list fetched again after a post.
	 */
	private String stateComments, danMaKuresult, favourite, tag;
	EditText etContent;
	private String[] tags;
	private int tagsLength;
	private TextView txtVideoZanCounts;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	private Spinner mSpinner;
	private List<String> listSpinner = new ArrayList<String>();
	private ArrayAdapter<String> spinnerAdapter;
	private String url_hd, url_sd;
	private LoginXml xml;
	private String aboutVideoComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_details);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras; vid is read once here and never changes for this
		// screen.
		vid = bundle.getString("vid");
		initView();
	}

	private void initView() {
		
		btnPlay = (Button) findViewById(R.id.btn_move_details_play);
		btnPlay.setOnClickListener(this);
		
		// "0" is the default when no user is saved, and onClick treats it as logged out for
		// commenting and favouriting.
		SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
		uid = sp.getString("uid", "0");
		tvTagOne = (TextView) findViewById(R.id.txt_video_tag_one);
		tvTagTwo = (TextView) findViewById(R.id.txt_video_tag_two);
		tvTagThree = (TextView) findViewById(R.id.txt_video_tag_three);
		tvTagFour = (TextView) findViewById(R.id.txt_video_tag_four);
		txtTitleHeard = (TextView) findViewById(R.id.txt_title_heard);
		tvTitleName = (TextView) findViewById(R.id.txt_move_details_title);
		txtVideoDetails = (TextView) findViewById(R.id.txt_move_details_content);
		imageView = (SmartImageView) findViewById(R.id.iv_move_details);
		relativeReturn = (RelativeLayout) findViewById(R.id.relative_video_return);
		relativeAboutComment = (RelativeLayout) findViewById(R.id.relative_about_video_comment);
		txtClickTime = (TextView) findViewById(R.id.txt_move_details_click_times);
		linearVideoFav = (LinearLayout) findViewById(R.id.linear_video_fav);// 收藏
		ivAboutVideoChat = (ImageView) findViewById(R.id.iv_about_video_chat);
		txtVideoZan = (ImageView) findViewById(R.id.txt_move_zan);
		txtVideoZanCounts = (TextView) findViewById(R.id.txt_move_details_zan);// 点赞数
		ivAboutVideoChat.setOnClickListener(this);
		linearVideoFav.setOnClickListener(this);
		txtVideoZan.setOnClickListener(this);
		txtVideoZanCounts.setOnClickListener(this);
		linearVideoFav.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview_video_comment);
		// 分辨率
		mSpinner = (Spinner) findViewById(R.id.spinner_video_src);
		// Two quality labels, the standard one first, then HD.
		listSpinner.add("流畅");
		listSpinner.add("高清");
		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listSpinner);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinnerAdapter);

		ivFavLight = (ImageView) findViewById(R.id.iv_video_fav_light);
		ivFavNoLight = (ImageView) findViewById(R.id.iv_video_fav_no_light);
		String title = bundle.getString("title", "");
		String time = bundle.getString("time", "");
		System.out.println("time" + time);
		String urlImage = bundle.getString("imageUrl", "");
		String count = bundle.getString("count");
		imageView.setImageUrl(urlImage);
		tvTitleName.setText(title);
		txtTitleHeard.setText(title);
		txtClickTime.setText(count);
		relativeReturn.setOnClickListener(this);
		relativeAboutComment.setOnClickListener(this);
		tvTagOne.setOnClickListener(this);
		tvTagOne.setOnClickListener(this);
		tvTagTwo.setOnClickListener(this);
		tvTagThree.setOnClickListener(this);
		tvTagFour.setOnClickListener(this);

		// Runs last so that every view field is assigned before the Handler can reach initData.
		initNetData();
	}

	/**
	 * Fetches the comments and then the details on one new thread, in that order. It posts
	 * GET_COMMENT_SUCESS only when the comment response is not "Error"; the details response is
	 * not checked here and goes to initData as it is. It is called again after a like to refresh
	 * the like count.
	 */
	private void initNetData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Written on the worker thread and read by initData on the main thread only after
				// the message below is sent.
				aboutVideoComment = NetUtils.CommentsOfMoveGet(vid);
				
				favourite = NetUtils.onFavourite(uid, vid);
				System.out.println("favourite" + favourite);
				if (!aboutVideoComment.equals("Error")) {
					handle.sendEmptyMessage(GET_COMMENT_SUCESS);
				}
			}
		}).start();

	}



	/**
	 * Runs on the main thread from the Handler. It parses the details and uses only the first
	 * entry; a null list leaves every view unchanged, the comments included. Example: the tag
	 * string "java,android" gives tagsLength 2, so txtOne is "java", txtTwo is "android", and the
	 * third and fourth tag views are blanked.
	 */
	private void initData() {
		xml = new LoginXml();
		System.out.println("favourite" + favourite);
		List<VideoDetails> detail = xml.parseXmlDetail(favourite);
		if (detail!=null) {
			VideoDetails details = detail.get(0);
			url_hd = details.getUrl_hd();
			url_sd = details.getUrl_sd();
			tag = details.getTag();
			introduction = details.getIntroduction();
			txtVideoDetails.setText(introduction);
			txtVideoZanCounts.setText(details.getFavour());
			if (tag.equals("")) {
				System.out.println("tag__" + tag);
			}
			// An empty tag string splits to one empty element, so tagsLength is 1 and txtOne stays
			// "". Trailing empty parts are dropped, so "a,b," gives 2.
			tags = tag.split(",");

			for (int i = 0; i < tags.length; i++) {
				System.out.println("tags[i]" + i + tags[i]);
			}
			tagsLength = tags.length;
			System.out.println("tagsLength" + tagsLength);
			initTag();
			// Each tag is shown underlined with a trailing comma. Empty ones are then cleared
			// below so that a lone comma never shows.
			tvTagOne.setText(Html.fromHtml("<u>" + txtOne + "," + "</u>"));
			tvTagTwo.setText(Html.fromHtml("<u>" + txtTwo + "," + "</u>"));
			tvTagThree.setText(Html.fromHtml("<u>" + txtThree + ","
					+ "</u>"));
			tvTagFour.setText(Html.fromHtml("<u>" + txtFour + "," + "</u>"));
			if (txtOne.equals("")) {
				tvTagOne.setText("");
			}
			if (txtTwo.equals("")) {
				tvTagTwo.setText("");
			}
			if (txtThree.equals("")) {
				tvTagThree.setText("");
			}
			if (txtFour.equals("")) {
				tvTagFour.setText("");
			}
			// A non-empty favourite id means this user already saved the video, so the lit icon is
			// shown. This only switches the icon on, never off.
			if (!details.getFavourite_id().equals("")) {
				ivFavLight.setVisibility(View.VISIBLE);
				ivFavNoLight.setVisibility(View.GONE);
			}
			// The comment list is parsed from the response stored by initNetData, and a new
			// adapter replaces any earlier one.
			List<Comment> list = xml.parserXmlCommentList(aboutVideoComment);
			VideoCommentAdapter adapter = new VideoCommentAdapter(this, uid,
					vid);
			adapter.setData(list);
			listview.setAdapter(adapter);
		}

	}

	/**
	 * Copies up to four tags into txtOne through txtFour by array length. With five or more tags
	 * no branch matches, and the fields keep their earlier values.
	 */
	private void initTag() {
		if (tagsLength == 1) {
			if (!tags[0].equals("")) {
				txtOne = tags[0];
			} else {
				txtOne = "";
			}
		}
		if (tagsLength == 2) {
			if (!tags[0].equals("")) {
				txtOne = tags[0];
			} else {
				txtOne = "";
			}
			if (!tags[1].equals("")) {
				txtTwo = tags[1];
			} else {
				txtTwo = "";
			}
		}
		if (tagsLength == 3) {
			if (!tags[0].equals("")) {
				txtOne = tags[0];
			} else {
				txtOne = "";
			}
			if (!tags[1].equals("")) {
				txtTwo = tags[1];
			} else {
				txtTwo = "";
			}
			if (!tags[2].equals("")) {
				txtThree = tags[2];
			} else {
				txtThree = "";
			}
		}
		if (tagsLength == 4) {
			if (!tags[0].equals("")) {
				txtOne = tags[0];
			} else {
				txtOne = "";
			}
			if (!tags[1].equals("")) {
				txtTwo = tags[1];
			} else {
				txtTwo = "";
			}
			if (!tags[2].equals("")) {
				txtThree = tags[2];
			} else {
				txtThree = "";
			}
			if (!tags[3].equals("")) {
				txtFour = tags[3];
			} else {
				txtFour = "";
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the worker
	 * threads only post codes to it.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			// Code 0 comes from startPlay. It opens PlayActivity with the vid and closes this
			// screen.
			if (msg.what == 0) {
				Intent intent = new Intent(MoveDetailsActivity.this,
						PlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("vid", vid);

				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			// Posted after a comment is sent; it rebuilds the list from stateComments, which the
			// worker set before posting.
			if (msg.what == AGAIN_COMMENTS) {
				LoginXml xml = new LoginXml();
				List<Comment> list = xml.parserXmlCommentList(stateComments);
				VideoCommentAdapter adapter = new VideoCommentAdapter(
						MoveDetailsActivity.this, uid, vid);
				adapter.setData(list);
				listview.setAdapter(adapter);
				Toast.makeText(MoveDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

			}
			// The favourite click chooses between adding and removing by which icon is GONE, so
			// these two branches always leave exactly one icon visible.
			if (msg.what == FAV_SUCEFUL) {
				ivFavLight.setVisibility(View.VISIBLE);
				ivFavNoLight.setVisibility(View.GONE);
				Toast.makeText(MoveDetailsActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == REMOVE_FAL_VIDEO) {
				ivFavNoLight.setVisibility(View.VISIBLE);
				ivFavLight.setVisibility(View.GONE);
				Toast.makeText(MoveDetailsActivity.this, "取消收藏!", Toast.LENGTH_SHORT).show();
			}

			if (msg.what == GET_COMMENT_SUCESS) {

				initData();
			}
			// After a like succeeds, everything is fetched again so the like count shown by
			// initData is updated.
			if (msg.what == FAV_SUCESS_VIDEO) {
				Toast.makeText(MoveDetailsActivity.this, "+1", Toast.LENGTH_SHORT).show();
				initNetData();
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relative_video_return:
			finish();
			break;
		// Opens a dialog with a text field for a new comment; etContent is kept in a field so the
		// send handler can read it.
		case R.id.relative_about_video_comment:
			final LayoutInflater inflater = LayoutInflater.from(this);
			final View view = inflater.inflate(R.layout.dialog_comment,
					(ViewGroup) findViewById(R.id.linear_dialog_comment));
			etContent = (EditText) view
					.findViewById(R.id.et_dialog_comment_content);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setView(view);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {

						// send clears the dialog's "mShowing" flag to keep it open on empty input;
						// this restores the flag so the dismiss below really closes it.
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设回true，使对话框可以正常关闭
						field.set(dialog, true);

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();

				}

			});
			builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A user must be logged in (uid not "0") to comment; otherwise only a toast is
					// shown.
					if (!uid.equals("0")) {
						send(dialog);
					} else {
						Toast.makeText(MoveDetailsActivity.this, "亲 你还没有登陆呢!", Toast.LENGTH_SHORT)
								.show();
					}

				}

				// Empty trimmed text shows a toast and clears "mShowing" so the dialog stays open.
				// Otherwise one thread posts the comment and a nested thread fetches the comments
				// again. AGAIN_COMMENTS is posted only if neither call returns "Error".
				private void send(final DialogInterface dialog) {

					final String content = etContent.getText().toString()
							.trim();

					if (content.equals("")) {
						Toast.makeText(MoveDetailsActivity.this, "亲您还没说点什么呢!",
								Toast.LENGTH_SHORT).show();
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						new Thread(new Runnable() {

							@Override
							public void run() {
								String state = NetUtils.SendCommentsOfMovePost(
										uid, vid, content);
								System.out.println("state" + state);
								if (!state.equals("Error")) {
									new Thread(new Runnable() {

										@Override
										public void run() {
											// Assigned before the message is sent, so the Handler
											// parses the fresh list.
											stateComments = NetUtils
													.CommentsOfMoveGet(vid);
											System.out
													.println("stateComments"
															+ stateComments);
											if (!stateComments.equals("Error")) {
												handle.sendEmptyMessage(AGAIN_COMMENTS);
												try {
													Field field = dialog
															.getClass()
															.getSuperclass()
															.getDeclaredField(
																	"mShowing");
													field.setAccessible(true);
													// 将mShowing变量设回true，使对话框可以正常关闭
													field.set(dialog, true);

												} catch (Exception e) {
													e.printStackTrace();
												}
												dialog.dismiss();
											}
										}
									}).start();

								}
							}

						}).start();

					}
				}
			});
			builder.create();
			builder.show();
			break;
		// Each tag view opens SearchActivity with its tag as "searchContent"; an empty tag sends
		// an empty string.
		case R.id.txt_video_tag_one:
			Intent tagIntent = new Intent(this, SearchActivity.class);
			Bundle tagBundle = new Bundle();
			tagBundle.putString("searchContent", txtOne);
			tagIntent.putExtras(tagBundle);
			startActivity(tagIntent);
			System.out.println("tagTextOne" + txtOne);
			break;
		case R.id.txt_video_tag_two:
			Intent tagIntentTwo = new Intent(this, SearchActivity.class);
			Bundle tagBundleTwo = new Bundle();
			tagBundleTwo.putString("searchContent", txtTwo);
			tagIntentTwo.putExtras(tagBundleTwo);
			startActivity(tagIntentTwo);
			break;

		case R.id.txt_video_tag_three:
			Intent tagIntentThree = new Intent(this, SearchActivity.class);
			Bundle tagBundleThree = new Bundle();
			tagBundleThree.putString("searchContent", txtThree);
			tagIntentThree.putExtras(tagBundleThree);
			startActivity(tagIntentThree);
			break;
		case R.id.txt_video_tag_four:
			Intent tagIntentFour = new Intent(this, SearchActivity.class);
			Bundle tagBundleFour = new Bundle();
			tagBundleFour.putString("searchContent", txtFour);
			tagIntentFour.putExtras(tagBundleFour);
			startActivity(tagIntentFour);
			break;
		// Both the like icon and the count text send a like for the vid alone, with no login
		// check. A result other than "Error" triggers the refresh.
		case R.id.txt_move_zan:
		case R.id.txt_move_details_zan:
			// 点赞
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (!NetUtils.setFavVideo(vid).equals("Error")) {
						handle.sendEmptyMessage(FAV_SUCESS_VIDEO);
					}
				}
			}).start();
			break;
		case R.id.iv_about_video_chat:
			Intent intent = new Intent(this, AboutVideoChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Logged-out users get a toast, and the icons are forced to the not-saved state.
		case R.id.linear_video_fav:
			if (uid.equals("0")) {
				Toast.makeText(this, "亲您还没有登陆呢!", Toast.LENGTH_SHORT).show();

				ivFavLight.setVisibility(View.GONE);
				ivFavNoLight.setVisibility(View.VISIBLE);

			} else {
				// The lit icon hidden means the video is not saved yet, so it is added; otherwise
				// it is removed. Success is detected by "Success" appearing anywhere in the
				// response.
				if (ivFavLight.getVisibility() == View.GONE) {
					System.out.println("uid=" + uid + "vid" + vid);

					new Thread(new Runnable() {

						@Override
						public void run() {

							String result = NetUtils.favVideOfGet(uid, vid);
							System.out.println("result" + result);

							if (result.indexOf("Success") != -1) {
								handle.sendEmptyMessage(FAV_SUCEFUL);
							}
						}

					}).start();
				} else if (ivFavNoLight.getVisibility() == View.GONE) {
					new Thread(new Runnable() {

						@Override
						public void run() {

							String result = NetUtils.RemoveFavVideOfGet(uid,
									vid);

							if (result.indexOf("Success") != -1) {
								handle.sendEmptyMessage(REMOVE_FAL_VIDEO);

							}
						}
					}).start();
				}

			}
			break;
		case R.id.btn_move_details_play:
			// Playback starts only on an available network. Wi-Fi plays at once and mobile data
			// asks for confirmation first; Ethernet, other types and no network do nothing.
			mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {

				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// WiFi网络
					startPlay();
				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					// 有线网络
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 移动网络
					AlertDialog.Builder b = new AlertDialog.Builder(this);
					String message = "当前使用的是手机流量,确认继续么?";
					b.setMessage(message);
					b.setTitle("提示");
					// 按钮
					b.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							startPlay();

						}
					});


					b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					b.create();
					b.show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts code 0 instead of starting the activity here, so the launch always goes through the
	 * Handler on the main thread.
	 */
	private void startPlay() {
		handle.sendEmptyMessage(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Measures the view with UNSPECIFIED specs, so width and height hold its desired size with no
	 * parent limits, stored in the fields rather than returned.
	 */
	public void getWidthAndHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		width = view.getMeasuredWidth();
		height = view.getMeasuredHeight();
	}
}
