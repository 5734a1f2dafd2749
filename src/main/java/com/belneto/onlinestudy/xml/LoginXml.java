/*
 * Turns XML reply strings into the app's entity objects. Each public method builds a new pull
 * parser over the string's bytes and walks the events once. Start tags are matched by name alone,
 * at any depth. An item tag creates a fresh entity, leaf tags copy their text into it through
 * nextText(), and a matching end tag adds it to a list that is created when the response start tag
 * appears. The methods share no state, so they can be called in any order, and each one catches
 * any exception, prints its stack trace and returns null.
 */
package com.belneto.onlinestudy.xml;

import android.util.Xml;

import com.belneto.onlinestudy.entity.AskQuestion;
import com.belneto.onlinestudy.entity.AskState;
import com.belneto.onlinestudy.entity.ClassifyVideoRoot;
import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.entity.HomeGridView;
import com.belneto.onlinestudy.entity.HomeListViewTitle;
import com.belneto.onlinestudy.entity.HomePage;
import com.belneto.onlinestudy.entity.ImageHome;
import com.belneto.onlinestudy.entity.ItemComment;
import com.belneto.onlinestudy.entity.MyRespond;
import com.belneto.onlinestudy.entity.NotificationDetails;
import com.belneto.onlinestudy.entity.ReplyState;
import com.belneto.onlinestudy.entity.User;
import com.belneto.onlinestudy.entity.Version;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.entity.VideoDetails;
import com.belneto.onlinestudy.entity.VideoUri;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Has no fields; every parser keeps its working objects in local variables, so calls on one
 * instance do not affect each other.
 */
public class LoginXml {

	/**
	 * Expects a response root holding a login element whose result and uid children are copied
	 * into one User. That User is added only when the response end tag is reached, so the list has
	 * at most one element. A response without a login element gives a list containing null. If
	 * result or uid comes before login, the null User throws and the call returns null.
	 */
	public List<User> parserXmlFromLocal(String strXml) {
		XmlPullParser pullParser;
		List<User> loginList = null;
		try {
			pullParser = Xml.newPullParser();
			// Encodes the string to bytes and gives them to the parser, which is told to decode
			// them as UTF-8. A null strXml throws here and ends in the null return.
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			User login = null;
			// The loop moves forward with next() at the end of each pass. getName() is null for
			// text and document events, so the equals tests pass them over and only named tags
			// take a branch.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// The list exists only once this tag is seen, so a reply with no response
					// element returns null without throwing.
					if ("response".equals(name)) {
						loginList = new ArrayList<User>();
					} else if ("login".equals(name)) {
						login = new User();
					} else if ("result".equals(name)) {
						// nextText() reads the element's text and leaves the parser on its end
						// tag, which the next() call then steps past, so the end tags of leaf
						// fields never reach the END_TAG case.
						login.setResult(pullParser.nextText());
					} else if ("uid".equals(name)) {
						login.setUid(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("response".equals(name)) {
						loginList.add(login);
					}
					break;

				}
				eventType = pullParser.next();
			}
			return loginList;
		} catch (Exception e) {
			// Any failure ends here: a null input, malformed XML, a field tag before its item tag,
			// or nested elements inside a field. The method then falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same shape as the login parser but keyed on a signup element, reading result and errcode. At
	 * most one User is added, when response closes, and a reply without signup leaves null as that
	 * single element.
	 */
	public List<User> parserXmlRegist(String strXml) {
		XmlPullParser pullParser;
		List<User> loginList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			User login = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						loginList = new ArrayList<User>();
					} else if ("signup".equals(name)) {
						login = new User();
					} else if ("result".equals(name)) {
						login.setResult(pullParser.nextText());
					} else if ("errcode".equals(name)) {
						login.setErrorcode(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("response".equals(name)) {
						loginList.add(login);
					}
					break;
				}
				eventType = pullParser.next();
			}
			return loginList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds one Video per video element in the list reply, keeping document order; for example,
	 * three video elements give a three-item list. A reply with only a response root gives an
	 * empty list. A field tag outside any video element finds a null reference, throws, and makes
	 * the call return null.
	 */
	public List<Video> parserXmlVideo(String strXml) {
		XmlPullParser pullParser;
		List<Video> videoList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			Video video = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						videoList = new ArrayList<Video>();
					} else if ("videolist".equals(name)) {
						// container tag, nothing to read
					} else if ("video".equals(name)) {
						video = new Video();
					} else if ("vid".equals(name)) {
						video.setVid(pullParser.nextText());
					} else if ("title".equals(name)) {
						video.setTilte(pullParser.nextText());
					} else if ("url_pic".equals(name)) {
						video.setUrl_pic(pullParser.nextText());
					} else if ("duration_string".equals(name)) {
						video.setDuration(pullParser.nextText());
					} else if ("introduction".equals(name)) {
						video.setIntroduce(pullParser.nextText());
					} else if ("count".equals(name)) {
						video.setCount(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if ("video".equals(name)) {
						videoList.add(video);
						// Clearing the reference stops a later stray field from writing into the
						// video already stored in the list.
						video = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			// Null here only when no response tag appeared and nothing threw.
			return videoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the play addresses for one video. A videodetail element supplies url_hd, url_sd and
	 * position, and the single VideoUri is stored when response closes, so the list holds at most
	 * one element.
	 */
	public List<VideoUri> parserXmlVideoUri(String strXml) {
		XmlPullParser pullParser;
		List<VideoUri> VideoUriList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			VideoUri videoUri = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						VideoUriList = new ArrayList<VideoUri>();
					} else if ("videodetail".equals(name)) {
						videoUri = new VideoUri();
					} else if ("url_hd".equals(name)) {
						videoUri.setUrlHd(pullParser.nextText());
					} else if ("url_sd".equals(name)) {
						videoUri.setUrlSd(pullParser.nextText());
					} else if ("position".equals(name)) {
						videoUri.setPosition(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if ("response".equals(name)) {
						VideoUriList.add(videoUri);
					}

					break;

				}
				eventType = pullParser.next();
			}
			return VideoUriList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reports the result of posting a question. The AskState is created together with the list at
	 * the response start tag, so a result tag anywhere inside response fills it. It is added once
	 * when response closes. With no result tag the list still holds one AskState whose state was
	 * never set.
	 */
	public List<AskState> parserXmlAsk(String strXml) {
		XmlPullParser pullParser;
		List<AskState> askStateList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			AskState askState = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						askStateList = new ArrayList<AskState>();
						askState = new AskState();
					} else if ("result".equals(name)) {
						askState.setState(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("response".equals(name)) {
						askStateList.add(askState);
					}

					break;

				}
				eventType = pullParser.next();
			}
			return askStateList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects question elements into AskQuestion objects. question_id is stored through
	 * setComment_id and createtime through setTime. Each item is added at its end tag and the
	 * reference is cleared, so field tags between questions throw and the call returns null.
	 */
	public List<AskQuestion> parserXmlAskList(String strXml) {
		XmlPullParser pullParser;
		List<AskQuestion> askQuestionList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			AskQuestion askQuestion = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						askQuestionList = new ArrayList<AskQuestion>();
					} else if ("questions".equals(name)) {
						// container tag, nothing to read
					} else if ("question".equals(name)) {
						askQuestion = new AskQuestion();
					} else if ("question_id".equals(name)) {
						askQuestion.setComment_id(pullParser.nextText());
					} else if ("vid".equals(name)) {
						askQuestion.setVid(pullParser.nextText());
					} else if ("content".equals(name)) {
						askQuestion.setContent(pullParser.nextText());
					} else if ("position".equals(name)) {
						askQuestion.setPosition(pullParser.nextText());
					} else if ("username".equals(name)) {
						askQuestion.setUserName(pullParser.nextText());
					} else if ("nickname".equals(name)) {
						askQuestion.setNickName(pullParser.nextText());
					} else if ("resolved".equals(name)) {
						askQuestion.setResolved(pullParser.nextText());
					} else if ("favour".equals(name)) {
						askQuestion.setFavour(pullParser.nextText());
					} else if ("createtime".equals(name)) {
						askQuestion.setTime(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("question".equals(name)) {
						askQuestionList.add(askQuestion);
						askQuestion = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return askQuestionList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the same question layout as parserXmlAskList, but into Comment objects, and it parses
	 * position as a number instead of keeping it as text.
	 */
	public List<Comment> parserXmlAskCommentList(String strXml) {
		XmlPullParser pullParser;
		List<Comment> commentList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			Comment comment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						commentList = new ArrayList<Comment>();
					} else if ("questions".equals(name)) {
						// container tag, nothing to read
					} else if ("question".equals(name)) {
						comment = new Comment();
					} else if ("question_id".equals(name)) {
						comment.setQuestion_id(pullParser.nextText());
					} else if ("uid".equals(name)) {
						comment.setUid(pullParser.nextText());
					} else if ("favour".equals(name)) {
						comment.setFavour(pullParser.nextText());
					} else if ("content".equals(name)) {
						comment.setContent(pullParser.nextText());
					} else if ("username".equals(name)) {
						comment.setUsername(pullParser.nextText());
					} else if ("nickname".equals(name)) {
						comment.setNickname(pullParser.nextText());
					} else if ("position".equals(name)) {
						// Float.valueOf turns the text into a number; for example, "12.5" becomes
						// 12.5f. Empty or non-numeric text throws NumberFormatException, which
						// drops the whole list and returns null rather than skipping one comment.
						comment.setPosition(Float.valueOf(pullParser
								.nextText()));
					} else if ("createtime".equals(name)) {
						comment.setCreatetime(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("question".equals(name)) {
						commentList.add(comment);
						comment = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return commentList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Parses the answers under a question. Each answer element becomes an ItemComment, with favour
	 * stored through setFavor and createtime through setTime, and it is added when its end tag
	 * arrives.
	 */
	public List<ItemComment> parserXmlItemCommentList(String strXml) {
		XmlPullParser pullParser;
		List<ItemComment> itemCommentList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			ItemComment itemComment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						itemCommentList = new ArrayList<ItemComment>();
					} else if ("answers".equals(name)) {
						// container tag, nothing to read
					} else if ("answer".equals(name)) {
						itemComment = new ItemComment();
					} else if ("answer_id".equals(name)) {
						itemComment.setAnswer_id(pullParser.nextText());
					} else if ("content".equals(name)) {
						itemComment.setContent(pullParser.nextText());
					} else if ("uid".equals(name)) {
						itemComment.setUid(pullParser.nextText());
					} else if ("username".equals(name)) {
						itemComment.setUserName(pullParser.nextText());
					} else if ("nickname".equals(name)) {
						itemComment.setNickName(pullParser.nextText());
					} else if ("favour".equals(name)) {
						itemComment.setFavor(pullParser.nextText());
					} else if ("createtime".equals(name)) {
						itemComment.setTime(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("answer".equals(name)) {
						itemCommentList.add(itemComment);
						itemComment = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return itemCommentList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds a status list from a reply that has no item element around its result. The list holds
	 * exactly one entry once response closes, and that entry is null when no result tag appeared.
	 */
	public List<ReplyState> parserXmlStateReply(String strXml) {
		XmlPullParser pullParser;
		List<ReplyState> stateList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			ReplyState state = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						stateList = new ArrayList<ReplyState>();
					} else if ("result".equals(name)) {
						// A new ReplyState is made at every result tag, so if several result tags
						// occur only the last one survives to be added.
						state = new ReplyState();
						state.setState(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("response".equals(name)) {
						stateList.add(state);
					}
					break;

				}
				eventType = pullParser.next();
			}
			return stateList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like the question-comment parser but keyed on comment elements and comment_id, with no
	 * position field. Nothing here parses numbers, so only malformed XML, nested field content or
	 * misplaced field tags lead to a null return.
	 */
	public List<Comment> parserXmlCommentList(String strXml) {
		XmlPullParser pullParser;
		List<Comment> commentList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			Comment comment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						commentList = new ArrayList<Comment>();
					} else if ("comments".equals(name)) {
						// container tag, nothing to read
					} else if ("comment".equals(name)) {
						comment = new Comment();
					} else if ("comment_id".equals(name)) {
						comment.setComment_id(pullParser.nextText());
					} else if ("uid".equals(name)) {
						comment.setUid(pullParser.nextText());
					} else if ("content".equals(name)) {
						comment.setContent(pullParser.nextText());
					} else if ("username".equals(name)) {
						comment.setUsername(pullParser.nextText());
					} else if ("nickname".equals(name)) {
						comment.setNickname(pullParser.nextText());
					} else if ("favour".equals(name)) {
						comment.setFavour(pullParser.nextText());
					} else if ("createtime".equals(name)) {
						comment.setCreatetime(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("comment".equals(name)) {
						commentList.add(comment);
						comment = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return commentList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Makes one ClassifyVideoRoot per category element. sub_category and entry are read with
	 * nextText(), which throws if the element holds child elements, so both must be plain text for
	 * the call to succeed.
	 */
	public List<ClassifyVideoRoot> parseXmlVideoRoot(String strXml) {
		XmlPullParser pullParser;
		List<ClassifyVideoRoot> videoRootList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			ClassifyVideoRoot classifyVideoRoot = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						videoRootList = new ArrayList<ClassifyVideoRoot>();
					} else if ("root".equals(name)) {
						// container tag, nothing to read
					} else if ("category".equals(name)) {
						classifyVideoRoot = new ClassifyVideoRoot();
					} else if ("category_name".equals(name)) {
						classifyVideoRoot.setCategory_name(pullParser
								.nextText());
					} else if ("url_cover".equals(name)) {
						classifyVideoRoot.setUrl_cover(pullParser.nextText());
					} else if ("sub_category".equals(name)) {
						classifyVideoRoot.setSub_category(pullParser.nextText());
					} else if ("entry".equals(name)) {
						classifyVideoRoot.setEntry(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("category".equals(name)) {
						videoRootList.add(classifyVideoRoot);
						classifyVideoRoot = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return videoRootList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects videodetail elements into VideoDetails, reading introduction, both addresses, tag,
	 * favourite_id and favour as text. Each is added when its element closes; for example, two
	 * videodetail elements give a two-item list.
	 */
	public List<VideoDetails> parseXmlDetail(String strXml) {
		XmlPullParser pullParser;
		List<VideoDetails> videoDetailsList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			VideoDetails videoDetails = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						videoDetailsList = new ArrayList<VideoDetails>();
					} else if ("videodetail".equals(name)) {
						videoDetails = new VideoDetails();
					} else if ("introduction".equals(name)) {
						videoDetails.setIntroduction(pullParser.nextText());
					} else if ("url_hd".equals(name)) {
						videoDetails.setUrl_hd(pullParser.nextText());
					} else if ("url_sd".equals(name)) {
						videoDetails.setUrl_sd(pullParser.nextText());
					} else if ("tag".equals(name)) {
						videoDetails.setTag(pullParser.nextText());
					} else if ("favourite_id".equals(name)) {
						videoDetails.setFavourite_id(pullParser.nextText());

					} else if ("favour".equals(name)) {
						videoDetails.setFavour(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("videodetail".equals(name)) {
						// The reference is not cleared after adding. Field tags that come after a
						// closed videodetail therefore still write into the object already in the
						// list instead of throwing.
						videoDetailsList.add(videoDetails);
					}

					break;

				}
				eventType = pullParser.next();
			}
			return videoDetailsList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same item layout as parserXmlVideo but inside a favourites element, and it reads
	 * createtime instead of introduction. Each video element becomes one list entry.
	 */
	public List<Video> parserXmlFavVideo(String strXml) {
		XmlPullParser pullParser;
		List<Video> videoList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			Video video = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						videoList = new ArrayList<Video>();
					} else if ("favourites".equals(name)) {
						// container tag, nothing to read
					} else if ("video".equals(name)) {
						video = new Video();
					} else if ("vid".equals(name)) {
						video.setVid(pullParser.nextText());
					} else if ("title".equals(name)) {
						video.setTilte(pullParser.nextText());
					} else if ("url_pic".equals(name)) {
						video.setUrl_pic(pullParser.nextText());
					} else if ("duration_string".equals(name)) {
						video.setDuration(pullParser.nextText());
					} else if ("count".equals(name)) {
						video.setCount(pullParser.nextText());
					} else if ("createtime".equals(name)) {
						video.setCreatTime(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if ("video".equals(name)) {
						videoList.add(video);
						video = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return videoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a raw list whose elements are lists of HomeGridView, one inner list per Videos
	 * element, in document order. For example, two Videos blocks holding three and two video
	 * elements give an outer list of size two, with inner sizes three and two. Page names are not
	 * kept. listParent exists before parsing, so a reply with no matching tags gives an empty list
	 * rather than null, unless something throws.
	 */
	public List parserXmlHomePage(String strXml) {
		XmlPullParser pullParser;
		List<HomeGridView> homeItemList = null;
		HomeGridView homeItem = null;
		List listParent = new ArrayList();
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						// This list only receives videos that appear before the first Videos tag,
						// and it is never added to the result.
						homeItemList = new ArrayList<HomeGridView>();
					} else if ("HomePages".equals(name)) {
						// page titles are not read here
					} else if ("Page".equals(name)) {

					} else if ("name".equals(name)) {

					} else if ("Videos".equals(name)) {
						// Each Videos block starts its own inner list, so videos from different
						// blocks never mix.
						homeItemList = new ArrayList<HomeGridView>();
					} else if ("video".equals(name)) {
						homeItem = new HomeGridView();
					} else if ("vid".equals(name)) {
						homeItem.setVid(pullParser.nextText());
					} else if ("title".equals(name)) {
						homeItem.setTitle(pullParser.nextText());
					} else if ("url_pic".equals(name)) {
						String url = pullParser.nextText();
						homeItem.setUrl_pic(url);
					} else if ("duration_string".equals(name)) {
						homeItem.setDuration(pullParser.nextText());
					} else if ("count".equals(name)) {
						homeItem.setPlayCount(pullParser.nextText());
					} else if ("favour".equals(name)) {
						homeItem.setFavour(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("video".equals(name)) {

						homeItemList.add(homeItem);

						homeItem = null;
					} else if ("Videos".equals(name)) {
						listParent.add(homeItemList);
						// Nulling the list means a video outside any Videos block throws on add,
						// which makes the whole result null.
						homeItemList = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return listParent;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the home page's video blocks exactly as parserXmlHomePage does, and also reads the
	 * page titles. The HomePages element opens a title list and each Page makes a
	 * HomeListViewTitle. Both lists are stored on a new HomePage once the document ends.
	 */
	public HomePage parserXmlHomePageCalss(String strXml) {
		XmlPullParser pullParser;
		List<HomeGridView> homeItemList = null;
		HomeGridView homeItem = null;
		List listParent = new ArrayList();
		List<HomeListViewTitle> listTitle = null;
		HomePage homePage = new HomePage();
		HomeListViewTitle homeListViewTitle = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						homeItemList = new ArrayList<HomeGridView>();
					} else if ("HomePages".equals(name)) {
						listTitle = new ArrayList<HomeListViewTitle>();
					} else if ("Page".equals(name)) {
						homeListViewTitle = new HomeListViewTitle();
					} else if ("name".equals(name)) {
						// A name tag outside any Page finds no title object, throws, and makes the
						// whole call return null.
						homeListViewTitle.setTitle(pullParser.nextText());
					} else if ("sub_category".equals(name)) {
						homeListViewTitle.setSub_category(pullParser
								.nextText());
					} else if ("entry".equals(name)) {
						// "entry" closes a page title
						homeListViewTitle.setEntry(pullParser.nextText());
						// The title is stored and cleared at its entry tag, not at the Page end
						// tag, so entry must be the last field of each Page. A name or
						// sub_category placed after it hits null and makes the call return null.
						listTitle.add(homeListViewTitle);
						homeListViewTitle = null;
					} else if ("Videos".equals(name)) {
						homeItemList = new ArrayList<HomeGridView>();
					} else if ("video".equals(name)) {
						homeItem = new HomeGridView();
					} else if ("vid".equals(name)) {
						homeItem.setVid(pullParser.nextText());
					} else if ("title".equals(name)) {
						homeItem.setTitle(pullParser.nextText());
					} else if ("url_pic".equals(name)) {
						String url = pullParser.nextText();
						homeItem.setUrl_pic(url);
					} else if ("duration_string".equals(name)) {
						homeItem.setDuration(pullParser.nextText());
					} else if ("count".equals(name)) {
						homeItem.setPlayCount(pullParser.nextText());
					} else if ("favour".equals(name)) {
						homeItem.setFavour(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("video".equals(name)) {

						homeItemList.add(homeItem);

						homeItem = null;
					} else if ("Videos".equals(name)) {
						listParent.add(homeItemList);
						homeItemList = null;
					} else if ("name".equals(name)) {

					}

					break;

				}
				eventType = pullParser.next();
			}
			homePage.setListParent(listParent);
			// listTitle stays null when the reply has no HomePages element, so the returned
			// HomePage can carry a null title list next to a filled video list.
			homePage.setListTitle(listTitle);
			return homePage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects question elements into NotificationDetails. No branch handles an enclosing element,
	 * so a wrapper of any name is passed over, and question elements are picked up at whatever
	 * depth they sit.
	 */
	public List<NotificationDetails> parserXmlNotificationDetailsVideo(
			String strXml) {
		XmlPullParser pullParser;
		List<NotificationDetails> videoNotificationsList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			NotificationDetails videoNotifications = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						videoNotificationsList = new ArrayList<NotificationDetails>();
					} else if ("question".equals(name)) {
						videoNotifications = new NotificationDetails();
					} else if ("question_id".equals(name)) {
						videoNotifications.setQuestionId(pullParser.nextText());

					} else if ("uid".equals(name)) {
						videoNotifications.setUid(pullParser.nextText());

					} else if ("content".equals(name)) {
						videoNotifications.setContent(pullParser.nextText());

					} else if ("username".equals(name)) {
						videoNotifications.setUserName(pullParser.nextText());

					} else if ("nickname".equals(name)) {
						videoNotifications.setNickName(pullParser.nextText());

					} else if ("createtime".equals(name)) {
						videoNotifications.setCreatTime(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if ("question".equals(name)) {
						videoNotificationsList.add(videoNotifications);
						videoNotifications = null;
					}
					break;

				}
				eventType = pullParser.next();
			}
			return videoNotificationsList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads answered questions: each question element inside answers becomes a MyRespond.
	 * answer_detail must hold plain text, because nextText() throws on nested elements and that
	 * would make the whole call return null.
	 */
	public List<MyRespond> parserXmlMyRespond(String strXml) {
		XmlPullParser pullParser;
		List<MyRespond> myRespondList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(strXml.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			MyRespond myRespond = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						myRespondList = new ArrayList<MyRespond>();
					} else if ("answers".equals(name)) {
						// container tag, nothing to read
					} else if ("question".equals(name)) {
						myRespond = new MyRespond();
					} else if ("question_id".equals(name)) {
						myRespond.setQuestion_id(pullParser.nextText());
					} else if ("vid".equals(name)) {
						myRespond.setVid(pullParser.nextText());
					} else if ("content".equals(name)) {
						myRespond.setContent(pullParser.nextText());
					} else if ("username".equals(name)) {
						myRespond.setUsername(pullParser.nextText());
					} else if ("answer_detail".equals(name)) {
						myRespond.setAnswer_detail(pullParser.nextText());

					} else if ("uid".equals(name)) {
						myRespond.setUid(pullParser.nextText());
					} else if ("nickname".equals(name)) {
						myRespond.setNickname(pullParser.nextText());
					} else if ("favour".equals(name)) {
						myRespond.setFavour(pullParser.nextText());
					} else if ("createtime".equals(name)) {
						myRespond.setCreatetime(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("question".equals(name)) {
						myRespondList.add(myRespond);
						myRespond = null;
					}
					break;

				}
				eventType = pullParser.next();
			}
			return myRespondList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects image entries. Each new element inside news yields an ImageHome with its vid, and
	 * img_url is stored through setImgSrc. Each entry is added and cleared when its end tag is
	 * seen.
	 */
	public List<ImageHome> parserXmlImageHome(String result) {
		XmlPullParser pullParser;
		List<ImageHome> imageHomeList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(result.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			ImageHome imageHome = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						imageHomeList = new ArrayList<ImageHome>();
					} else if ("news".equals(name)) {
						// container tag, nothing to read
					} else if ("new".equals(name)) {
						imageHome = new ImageHome();
					} else if ("vid".equals(name)) {
						imageHome.setVid(pullParser.nextText());
					} else if ("img_url".equals(name)) {
						imageHome.setImgSrc(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("new".equals(name)) {
						imageHomeList.add(imageHome);
						imageHome = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return imageHomeList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads update elements into Version objects that hold version, feature and link as text. No
	 * comparison is made here. The list is empty when response holds no update element, and null
	 * when response is missing or parsing fails.
	 */
	public List<Version> checkVersion(String result) {
		XmlPullParser pullParser;
		List<Version> versionList = null;
		try {
			pullParser = Xml.newPullParser();
			InputStream inf = new ByteArrayInputStream(result.getBytes());
			pullParser.setInput(inf, "utf-8");
			int eventType = pullParser.getEventType();
			Version version = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(name)) {
						versionList = new ArrayList<Version>();
					} else if ("update".equals(name)) {
						version = new Version();
					} else if ("version".equals(name)) {
						version.setVersion(pullParser.nextText());
					} else if ("feature".equals(name)) {
						version.setFeature(pullParser.nextText());
					} else if ("link".equals(name)) {
						version.setLink(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("update".equals(name)) {
						versionList.add(version);
						version = null;
					}

					break;

				}
				eventType = pullParser.next();
			}
			return versionList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
