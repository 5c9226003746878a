/*
 * Drives UpdateStatusesActivity under Robolectric against the local server that TestSupport
 * starts. Each test signs in, sets a location, builds the activity and waits for the nearby-shop
 * list before it taps rows, seek bars, menu items or dialogs. A sent post is checked on screen and
 * also by reading the signed-in user's timeline back through SinaAPI.getUserTimeLine, so the test
 * sees what the server stored. Some tests build a second activity after changing system
 * properties, the server's failure mode or the last fix, and then ignore the one setUp built.
 */
package com.elmeren.ui.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.utils.SinaAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weibo.net.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a meal: nearby shops from the fix (or, before one, the default place), the composer,
 * and the post it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateStatusesTest {

	private Application app;
	private UpdateStatusesActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server has to be up before signIn and before the activity is built, because the shop
		// list fills in from it after setup.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		// Nearest first: 海底捞(中关村店), then 外婆家(中关村店); nine shops in all.
		TestSupport.setLocation(app, 39.98, 116.32);
		activity = Robolectric.buildActivity(UpdateStatusesActivity.class).setup().get();
		ListView top = list(R.id.top_poi_list);
		// The count 2 + 9 is the two fixed rows ahead of the nine shops. Waiting for the full
		// count keeps every test from clicking before the load has finished.
		TestSupport.waitFor(() -> top.getAdapter().getCount() == 2 + 9);
	}

	private ListView list(int id) {
		return TestSupport.list(activity, id);
	}

	private String text(int id) {
		return TestSupport.text(activity.findViewById(id));
	}

	/** Sends the post and waits for MeActivity to be opened. */
	private Intent send() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_ok);
		// Finishing the activity is the sign that the post went through. Only after that is the
		// started activity read.
		TestSupport.waitFor(() -> activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void recordMeal() throws Exception {
		ListView top = list(R.id.top_poi_list);
		// Position 2 is the first shop row after the two fixed rows, so this picks the nearest
		// shop, whose name goes in as a hashtag.
		top.performItemClick(null, 2, 2);
		assertEquals("#海底捞(中关村店)#", text(R.id.edit_update));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());

		SeekBar taste = (SeekBar) activity.findViewById(R.id.seekbar_taste);
		taste.setProgress(4);
		// setProgress alone does not run the listener's stop callback, so the callback is called
		// by hand. With progress 4, the composer appends the taste phrase seen in the next
		// assertion.
		shadowOf(taste).getOnSeekBarChangeListener().onStopTrackingTouch(taste);
		activity.findViewById(R.id.btn_circle).performClick();
		ListView friends = (ListView) activity.findViewById(R.id.pull_at_list);
		// Four friends come back for the signed-in user. Tapping row 0 appends an @mention
		// followed by a trailing space.
		TestSupport.waitFor(() -> friends.getAdapter().getCount() == 4);
		friends.performItemClick(null, 0, 0);
		assertEquals("#海底捞(中关村店)#口味很好,@小红爱美食 ", text(R.id.edit_update));

		Intent me = send();
		assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class, me).setup().get();
		ListView timeline = TestSupport.list(meActivity, R.id.pull_timeline_list);
		// The wait is for more than one row because row 1 is then read as the newest post, the one
		// just sent.
		TestSupport.waitFor(() -> timeline.getAdapter().getCount() > 1);
		View row = timeline.getAdapter().getView(1, null, timeline);
		assertEquals("海底捞(中关村店)", TestSupport.text(row.findViewById(R.id.timeline_shop)));
		// The stored text is the composer text followed by a suffix, so startsWith is used rather
		// than equals.
		assertTrue(TestSupport.text(row.findViewById(R.id.timeline_content)).startsWith("#海底捞(中关村店)#口味很好,@小红爱美食  来自@味道日记"));
	}

	@Test
	public void listOffsetsAndAnnotations() throws Exception {
		// The top list has the pull row and the search header; the check-in tab's list the pull row.
		list(R.id.top_poi_list).performItemClick(null, 3, 3);
		// Position 3 in the top list is the second-nearest shop. The check-in list has only the
		// pull row ahead of its shops, so its position 1 is the nearest. Each pick is appended, so
		// the tags appear in the order they were picked.
		activity.findViewById(R.id.btn_checkin).performClick();
		list(R.id.pull_poi_list).performItemClick(null, 1, 1);
		assertEquals("#外婆家(中关村店)##海底捞(中关村店)#", text(R.id.edit_update));

		send();
		String status = SinaAPI.getUserTimeLine(app, Weibo.getInstance());
		JsonObject newest = JsonParser.parseString(status).getAsJsonObject().getAsJsonArray("statuses").get(0)
				.getAsJsonObject();
		// Two shops are tagged, yet only one annotation is stored. It names the shop picked last,
		// with that shop's ssid and a version string.
		assertEquals(1, newest.getAsJsonArray("annotations").size());
		JsonObject shop = newest.getAsJsonArray("annotations").get(0).getAsJsonObject();
		assertEquals(302, shop.get("ssid").getAsLong());
		assertEquals("海底捞(中关村店)", shop.get("snm").getAsString());
		assertEquals("1.0", shop.get("version").getAsString());
	}

	@Test
	public void photoFromGallery() throws Exception {
		list(R.id.top_poi_list).performItemClick(null, 2, 2);
		activity.findViewById(R.id.btn_photo).performClick();
		// Item 1 of the photo dialog is the gallery; item 0, used in the camera test, is the
		// camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The gallery answers with the media row of a picture stored there.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "meal.png");
		// Inserting the row gives it a DATA file path. The PNG is then written to that path, so
		// loading from the returned uri finds real image bytes.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		Cursor stored = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		stored.moveToFirst();
		File file = new File(stored.getString(0));
		stored.close();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), png.toByteArray());
		// The gallery request is answered with RESULT_OK and the uri, as the gallery would answer
		// it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_show)).getDrawable();
		// The shown bitmap must be decoded from the file path that was resolved from the uri, and
		// the photo counter must become visible.
		assertEquals(file.getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.num_photo).getVisibility());

		send();
		JsonObject newest = JsonParser.parseString(SinaAPI.getUserTimeLine(app, Weibo.getInstance()))
				.getAsJsonObject().getAsJsonArray("statuses").get(0).getAsJsonObject();
		// The server serves the uploaded picture at original_pic. Equal bytes show that the file
		// went up unchanged.
		byte[] served = new URL(newest.get("original_pic").getAsString()).openStream().readAllBytes();
		assertArrayEquals(png.toByteArray(), served);
	}

	@Test
	public void cameraLeftWithoutAPhotoSendsTheText() throws Exception {
		list(R.id.top_poi_list).performItemClick(null, 2, 2);
		activity.findViewById(R.id.btn_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A cancelled camera result with null data must leave no photo attached, so the post goes
		// out as text only, with no original_pic.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);

		send();
		JsonObject newest = JsonParser.parseString(SinaAPI.getUserTimeLine(app, Weibo.getInstance()))
				.getAsJsonObject().getAsJsonArray("statuses").get(0).getAsJsonObject();
		assertTrue(newest.get("text").getAsString().startsWith("#海底捞(中关村店)#"));
		assertFalse(newest.has("original_pic"));
	}

	@Test
	public void noFriendsToMentionWithoutWeibo() {
		// Running AsyncTasks inline lets the failing friends request finish inside setup, so the
		// assertion needs no wait.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The Weibo server property is pointed where no request can succeed. The activity built
		// next must still have a mention-list adapter, and it must be empty.
		System.setProperty("weibo.server", "http://127.0.0.1:1/2/");
		activity = Robolectric.buildActivity(UpdateStatusesActivity.class).setup().get();
		assertEquals(0, ((ListView) activity.findViewById(R.id.pull_at_list)).getAdapter().getCount());
	}

	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		// While the app server fails, the first shop load fails. The wait is for that load's
		// progress dialog to close.
		TestSupport.appServerFails(true);
		activity = Robolectric.buildActivity(UpdateStatusesActivity.class).setup().get();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		TestSupport.appServerFails(false);
		// A pull after the server recovers must ask for the failed page again and fill the same 11
		// rows.
		TestSupport.pull(activity.findViewById(R.id.top_poi_list), 100, 500);
		TestSupport.waitFor(() -> list(R.id.top_poi_list).getAdapter().getCount() == 2 + 9);
	}

	@Test
	public void pullBeforeAnyFix() throws Exception {
		// Clearing the last GPS fix makes the activity start without one. The only check is that
		// the pull's refresh still ends rather than staying on.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		activity = Robolectric.buildActivity(UpdateStatusesActivity.class).setup().get();
		View top = activity.findViewById(R.id.top_poi_list);
		TestSupport.pull(top, 100, 500);
		TestSupport.waitFor(() -> !TestSupport.refreshing(top));
	}

	@Test
	public void counterPast140() {
		list(R.id.top_poi_list).performItemClick(null, 2, 2);
		TextView edit = (TextView) activity.findViewById(R.id.edit_update);
		StringBuilder text = new StringBuilder();
		// Builds exactly 140 characters. The counter shows 140 minus the length, so it reads 0
		// here and -1 after one more character.
		while (text.length() < 140) {
			text.append('好');
		}
		edit.setText(text);
		assertEquals("0", text(R.id.text_number));
		// Reaching the limit exactly shows no toast. Going past it is what shows the over-limit
		// toast.
		assertEquals(0, ShadowToast.shownToastCount());
		edit.append("!");
		assertEquals("-1", text(R.id.text_number));
		assertEquals("你的输入已经超过了微博限制", TestSupport.toast());
	}
}
