/*
 * Lists the comments near a given position in a video and opens the thread of a tapped one.
 * initView reads the float position, the raw comment XML and the vid from the intent extras.
 * getAllAskComment parses the XML and keeps only the comments whose position window covers that
 * value. A tap passes the chosen comment's fields and the vid to ItemCommentActivity and closes
 * this screen.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneto.onlinestudy.adapter.ResponseAdapter;
import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.ArrayList;
import java.util.List;

public class RespondActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Float taken from the "position" extra and compared with each comment's own position in
	 * getAllAskComment.
	 */
	private float position;
	private String comment;
	private String vid;
	private List<Comment> listComm;
	private ListView listview;
	private ResponseAdapter adapter;
	private List<Comment> listShowPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_respond);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		position = bundle.getFloat("position");
		comment = bundle.getString("comment");
		vid = bundle.getString("vid");

		getAllAskComment();

		// The list is bound only after getAllAskComment has filtered it, so the adapter shows only
		// nearby comments.
		if (listShowPosition != null) {
			adapter = new ResponseAdapter(getApplicationContext(), listShowPosition);
			listview = (ListView) findViewById(R.id.listview_respond);
			listview.setOnItemClickListener(this);
			listview.setAdapter(adapter);
		}

	}

	private void getAllAskComment() {
		listShowPosition = new ArrayList<Comment>();
		LoginXml xml = new LoginXml();
		listComm = xml.parserXmlAskCommentList(comment);
		int size = listComm.size();
		Comment[] comm = new Comment[size];
		for (int i = 0; i < size; i++) {
			comm[i] = listComm.get(i);
			// Keeps a comment when its position minus 0.1 is at most the given position and its
			// position plus 4 is at least it; a comment at 10.0 shows for positions 9.9 through
			// 14.0, but not at 15.
			if (comm[i].getPosition() - 0.1 <= position && comm[i].getPosition() + 4 >= position) {
				System.out.println("respond..." + comm[i].getPosition());
				listShowPosition.add(comm[i]);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row indexes match listShowPosition because the adapter was built from that same list.
		Comment comm = listShowPosition.get(position);
		String content = comm.getContent();

		String createtime = comm.getCreatetime();
		// The question id is sent under the key "comment_id".
		String comment_id = comm.getQuestion_id();
		String askUid = comm.getUid();
		String username = comm.getUsername();
		String nickName = comm.getNickname();
		Intent intent = new Intent(RespondActivity.this, ItemCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("comment_id", comment_id);
		bundle.putString("content", content);
		bundle.putString("createtime", createtime);
		bundle.putString("vid", vid);
		bundle.putString("askUid", askUid);
		bundle.putString("username", username);
		bundle.putString("nickname", nickName);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here removes this screen, so going back from the comment thread skips it.
		finish();
	}

}
