/*
 * Exercises WeiboActivity, the screen for one post. It is built from an Intent that carries a
 * TimeLine parsed from JSON, and the post header and comment rows are then read from its list
 * adapter. The like, comment and mention flows cross into ReplyRepostActivity and
 * SinaFriendsActivity by hand: each next started intent is built into the next activity, and
 * results are fed back with receiveResult. The detail screen is paused and stopped while the reply
 * screen runs, and restarted afterwards so that it shows the new comments.
 */
package com.elmeren.ui.activitys;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.TimeLine;
import com.elmeren.utils.SinaAPI;
import com.google.gson.Gson;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's detail: header and comments, like, a comment from the menu, paging the comments, and a
 * post the server lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
	}

	private ActivityController<WeiboActivity> open(long id) {
		// Only the fields the screen reads are set. idPostWeibo chooses the post, so 9999 gives a
		// post the server does not have.
		TimeLine timeLine = new Gson().fromJson("{\"idPostWeibo\":" + id
				+ ",\"uname\":\"吃货小明\",\"sname\":\"眉州东坡(五道口店)\",\"sid\":101,\"ssid\":301}", TimeLine.class);
		return Robolectric.buildActivity(WeiboActivity.class,
				new Intent(app, WeiboActivity.class).putExtra("timeline", timeLine)).setup();
	}

	/** The texts of the list's rows after its two header rows (0: the pull row, 1: the post). */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// The loop starts at 2 to skip the two header rows, so the result holds comments only,
		// with the newest first.
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(TestSupport.text(row.findViewById(R.id.text_weibo)));
		}
		return texts;
	}

	@Test
	public void likeAndCommentFromMenu() throws Exception {
		ActivityController<WeiboActivity> controller = open(5005);
		WeiboActivity activity = controller.get();
		ListView list = TestSupport.list(activity, R.id.pull_weibo_list);
		// The header's name must also be filled in, so the header assertions never run on a row
		// that has not been bound yet.
		TestSupport.waitFor(() -> rows(list).size() == 2
				&& !TestSupport.text(list.getAdapter().getView(1, null, list).findViewById(R.id.name)).isEmpty());
		View header = list.getAdapter().getView(1, null, list);
		assertEquals("周末在眉州东坡吃饭，毛血旺好吃", TestSupport.text(header.findViewById(R.id.text_weibo)));
		assertEquals("眉州东坡(五道口店)", TestSupport.text(header.findViewById(R.id.shop)));
		assertEquals("2回复", TestSupport.text(header.findViewById(R.id.text_reply)));
		assertEquals("0转发", TestSupport.text(header.findViewById(R.id.text_repost)));
		assertEquals(Arrays.asList("毛血旺赞", "看起来好吃"), rows(list));

		activity.findViewById(R.id.zan_image).performClick();
		// Only the toast's appearance is awaited, not its text.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

		shadowOf(activity).clickMenuItem(R.id.menu_review);
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplyRepostActivity.class.getName(), reply.getComponent().getClassName());
		assertTrue(reply.getBooleanExtra("is_or", false));
		// Pausing and stopping the detail screen here is what lets the later restart and resume
		// show the comments added meanwhile.
		controller.pause().stop();

		ReplyRepostActivity replyActivity = Robolectric.buildActivity(ReplyRepostActivity.class, reply)
				.setup().get();
		TextView edit = (TextView) replyActivity.findViewById(R.id.edit_reply);
		// The reply box starts with a mention of the post's author, taken from the TimeLine's
		// uname.
		assertEquals("@吃货小明 ", edit.getText().toString());
		// "@" picks a friend from SinaFriendsActivity in at mode.
		shadowOf(replyActivity).clickMenuItem(1);
		Intent at = shadowOf(replyActivity).peekNextStartedActivityForResult().intent;
		SinaFriendsActivity friends = Robolectric.buildActivity(SinaFriendsActivity.class, at).setup().get();
		ListView friendList = TestSupport.list(friends, R.id.pull_friends_list);
		TestSupport.waitFor(() -> friendList.getAdapter().getCount() == 1 + 4);
		friendList.performItemClick(null, 1, 1);
		// Position 1 is the first friend after the picker list's single header row. The picker's
		// result is passed back, which appends a mention with a trailing space.
		shadowOf(replyActivity).receiveResult(at, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("@吃货小明 @小红爱美食 ", edit.getText().toString());
		// An empty comment is refused: the screen stays, and no row is added.
		edit.setText("");
		shadowOf(replyActivity).clickMenuItem(2);
		TestSupport.waitFor(() -> "发送失败，请稍后再试.".equals(TestSupport.toast()));
		assertFalse(replyActivity.isFinishing());
		edit.setText("@吃货小明 @小红爱美食 下次带我");
		shadowOf(replyActivity).clickMenuItem(2);
		TestSupport.waitFor(() -> replyActivity.isFinishing());

		controller.restart().resume();
		// After the resume there are four rows: the comment just sent, then a row whose text is
		// one of a fixed set of phrases, which fits the earlier like having added a comment.
		TestSupport.waitFor(() -> rows(list).size() == 4);
		List<String> texts = rows(list);
		assertEquals("@吃货小明 @小红爱美食 下次带我", texts.get(0));
		assertTrue(texts.get(1), Arrays.asList("赞！", "真赞~", "真心喜欢！", "好赞啊", "羡慕嫉妒恨啊", "喜欢").contains(texts.get(1)));
	}

	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		// 21 comments: a page of 20, then one more.
		for (int i = 0; i < 19; i++) {
			// These nineteen plus the post's two existing comments make 21, one more than the
			// first page of 20.
			SinaAPI.commentsCreate(app, Weibo.getInstance(), "第" + i + "条", "5005");
		}
		ListView list = TestSupport.list(open(5005).get(), R.id.pull_weibo_list);
		View pull = (View) list.getParent();
		TestSupport.waitFor(() -> rows(list).size() == 20);
		// An invalid access token makes the next page request fail, and the pull must still end
		// its refresh. After signing in again, a second pull fetches the 21st comment.
		Weibo.getInstance().setAccessToken(new AccessToken("expired"));
		TestSupport.pull(pull, 100, 500);
		TestSupport.waitFor(() -> !TestSupport.refreshing(pull));
		TestSupport.signIn(app);
		TestSupport.pull(pull, 100, 500);
		TestSupport.waitFor(() -> rows(list).size() == 21);
	}

	@Test
	public void unknownPostToastsAndCloses() throws Exception {
		WeiboActivity activity = open(9999).get();
		// An unknown id makes the screen finish itself and toast that the post no longer exists.
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals("这条微博已经不存在了", TestSupport.toast());
	}
}
