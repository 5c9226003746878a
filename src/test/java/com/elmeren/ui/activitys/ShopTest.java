/*
 * Checks the shop page and the screens it opens, against the stub server with a signed-in user and
 * a stored position. The long test follows one shop from the shop list: its info, a refused
 * follow, the account's post list with a failed first load and a pull to reload, the 全部 records,
 * and collecting followed by sharing to Weibo. Its steps share the shop activity and toast state,
 * so they must run in this order. The other tests build the page from a hand-written Shop to check
 * how labels are grouped, and check how RecordAdapter colours a label in a record's text.
 */
package com.elmeren.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.Record;
import com.elmeren.model.Shop;
import com.elmeren.ui.adapters.RecordAdapter;
import com.elmeren.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weibo.net.AccessToken;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop's page as the shop list opens it: photos, info, labels and Weibo account, following the
 * account, a label's records, and collecting + sharing the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Shared by every test and helper for preferences, intents and the adapter.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn(context);
		// lat and lng are stored as strings; commit writes them synchronously, before any activity
		// is built.
		context.getSharedPreferences("geo_file", Context.MODE_PRIVATE).edit()
				.putString("lat", "39.998378").putString("lng", "116.334751").commit();
		// isFavor is static; the collect step checks that it becomes true, so each test starts it
		// at false.
		ElmerenApplication.isFavor = false;
	}

	private static String text(View root, int id) {
		return TestSupport.text(root.findViewById(id));
	}

	/**
	 * Waits until the adapter has at least one record; callers then read its count.
	 */
	private static ListView records(final LableActivity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.pull_Lables_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void openShopLabelCollectAndShare() throws Exception {
		// The shop list's second row (nearest first), tapped, opens 全聚德 with the labels the list
		// keeps: its 全部 count though only 2 posts, not its 好吃 of 1.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = TestSupport.list(main, R.id.shop_list);
		TestSupport.waitFor(() -> rows.getCount() > 2);
		rows.performItemClick(null, 2, 0);
		ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View root = shop.getWindow().getDecorView();
		ViewGroup pager = (ViewGroup) root.findViewById(R.id.shop_pager);
		// Two photos: the default picture and one credited to a user.
		assertEquals(2, pager.getChildCount());
		assertEquals("图片来源：默认图片", text(pager.getChildAt(0), R.id.image_src));
		assertEquals("图片来源：@小红爱美食", text(pager.getChildAt(1), R.id.image_src));
		assertEquals("鲁菜", text(root, R.id.shop_text_cuisine));
		assertEquals("160", text(root, R.id.shop_text_price));
		assertEquals("666米", text(root, R.id.shop_text_distance));
		assertEquals("010-62600003", text(root, R.id.shop_text_phone));
		assertEquals("2", text(root, R.id.quanbu));
		assertEquals(View.GONE, root.findViewById(R.id.haochi_layout).getVisibility());
		TestSupport.waitFor(() -> "全聚德清华园店".equals(text(root, R.id.shop_lable_weibo_name)));
		// The account details load separately, so they are checked only after the name has
		// appeared.
		assertEquals("1", text(root, R.id.shop_text_weibo_number));
		assertEquals("全聚德清华园店官方微博", text(root, R.id.shop_text_intro));

		// A follow the server refuses says so, and the button is not changed.
		Weibo.getInstance().setAccessToken(new AccessToken("expired"));
		root.findViewById(R.id.follwer_button).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("关注失败", TestSupport.text(ShadowToast.getLatestToast().getView()));
		assertEquals("加关注", text(root, R.id.follwer_button));
		// The real token is restored, and the toast is reset so that later waits on getLatestToast
		// see only new toasts.
		TestSupport.signIn(context);
		ShadowToast.reset();

		// The account's post list follows it on the server: a new shop page shows it followed. Its
		// first load fails; a pull asks for it again.
		Weibo.getInstance().setAccessToken(new AccessToken("expired"));
		root.findViewById(R.id.followLayout).performClick();
		ShopWeiboListActivity account = Robolectric.buildActivity(ShopWeiboListActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> account.findViewById(R.id.follwer_button) != null);
		ListView posts = TestSupport.list(account, R.id.shop_weibo_list);
		// The progress dialog is dismissed once the first, failing load ends; only then is the
		// token restored for the pull.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		TestSupport.signIn(context);
		TestSupport.pull((View) posts.getParent(), 100, 500);
		// Two posts plus one extra list row gives a count of 3.
		TestSupport.waitFor(() -> posts.getCount() == 2 + 1);
		// The header rows open nothing; a pull with every post listed ends at once.
		posts.performItemClick(null, 1, 1);
		assertNull(shadowOf(account).getNextStartedActivity());
		TestSupport.pull((View) posts.getParent(), 100, 500);
		// Nothing is left to load, so the second pull has already stopped refreshing.
		assertFalse(TestSupport.refreshing((View) posts.getParent()));
		account.findViewById(R.id.follwer_button).performClick();
		TestSupport.waitFor(() -> "已关注".equals(text(account.getWindow().getDecorView(), R.id.follwer_button)));
		// A fresh shop page built from the same Intent reads the follow state from the server, not
		// from the first page.
		View again = Robolectric.buildActivity(ShopInfoActivity.class, shop.getIntent()).setup().get().getWindow().getDecorView();
		TestSupport.waitFor(() -> "已关注".equals(text(again, R.id.follwer_button)));

		// 全部 opens the shop's records.
		root.findViewById(R.id.quanbuLayout).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals("全部", next.getStringExtra("lable"));
		ListView list = records(Robolectric.buildActivity(LableActivity.class, next).setup().get());
		// The shop has two posts, so 全部 lists two records.
		assertEquals(2, list.getAdapter().getCount());

		// Collect, then share.
		shadowOf(shop).clickMenuItem(1);
		TestSupport.idleFor(Duration.ofMillis(100));
		assertTrue(ElmerenApplication.isFavor);
		assertTrue(Preferences.readFlie(context, "favorite_flie").contains("全聚德(清华园店)"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("收藏成功！是否分享到微博？", shadowOf(dialog).getTitle().toString());
		// The share task reads its fragment's activity, which the dialog's closing drops: run it at
		// the tap, before the main looper closes the dialog, so the test does not race the two.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("分享成功", TestSupport.text(ShadowToast.getLatestToast().getView()));
		// The shared post is now one of the shop's records.
		list = records(Robolectric.buildActivity(LableActivity.class, next).setup().get());
		// After sharing there are three records, and the shared post comes first at position 0.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("我收藏了#全聚德(清华园店)#推荐给大家", text(list.getAdapter().getView(0, null, list), R.id.text_weibo));
	}

	/**
	 * Collects the text of each child of the group in order; a group with no children gives an
	 * empty array.
	 */
	private static String[] texts(View root, int id) {
		ViewGroup group = (ViewGroup) root.findViewById(id);
		String[] texts = new String[group.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = TestSupport.text(group.getChildAt(i));
		}
		return texts;
	}

	@Test
	public void labelsGroupedBySortAndType() {
		// Labels are sorted into views by type: type 2 goes to zongping, type 3 to tese, and types
		// 10 and 12 to caipin. The type 9 label appears in none of the checked groups.
		Shop shop = new Gson().fromJson("{snm:'饺子馆',fav:'东北菜',lables:["
				+ "{label:'全部',describe:'全部',total:4},{label:'好吃',describe:'好吃',total:3,type:1},"
				+ "{label:'服务',describe:'服务热情',total:1,type:2},{label:'排队',describe:'要排队',total:1,type:3},"
				+ "{label:'不排队',describe:'不用排队',total:1,type:3},{label:'锅包肉',describe:'锅包肉',total:1,type:9},"
				+ "{label:'饺子',describe:'酸菜饺子',total:2,type:10},{label:'烤鸭',describe:'',total:1,type:12}]}", Shop.class);
		ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class,
				new Intent(context, ShopInfoActivity.class).putExtra("shop", shop)).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals("4", text(root, R.id.quanbu));
		assertEquals("3", text(root, R.id.haochi));
		assertEquals(View.VISIBLE, root.findViewById(R.id.lable_middle).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.nanchi_layout).getVisibility());
		// Each entry is the description followed by two spaces, as in "服务热情  ".
		assertArrayEquals(new String[] { "服务热情  " }, texts(root, R.id.zongping));
		assertArrayEquals(new String[] { "排队  ", "不用排队  " }, texts(root, R.id.tese));
		// Dishes show their description, or the label when it has none; a click sends the label.
		assertArrayEquals(new String[] { "酸菜饺子  ", "烤鸭  " }, texts(root, R.id.caipin));
		((ViewGroup) root.findViewById(R.id.caipin)).getChildAt(0).performClick();
		assertEquals("饺子", shadowOf(activity).getNextStartedActivity().getStringExtra("lable"));
	}

	/** The orange spans of the record's text as shown for that label. */
	private String[] highlighted(String lable, String desc) {
		// The text contains 全部, 服务 and 服务热情, which lets each of the label cases below be checked
		// against one fixed record.
		List<Record> records = new Gson().fromJson("[{tm:1700700000,un:'老王',txt:'烤鸭全部好吃，服务热情'}]",
				new TypeToken<List<Record>>() {}.getType());
		// No parent view is passed; the adapter's row is built on its own.
		View row = new RecordAdapter(context, records, lable, desc).getView(0, null, null);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.text_weibo)).getText();
		List<String> spans = new ArrayList<String>();
		// Only ForegroundColorSpan ranges are collected, in the order getSpans returns them.
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			spans.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return spans.toArray(new String[0]);
	}

	@Test
	public void recordHighlightsLabelUnlessAll() {
		// Label 服务 colours the label itself and its description 服务热情, which both occur in the
		// text.
		assertEquals(Arrays.asList("服务", "服务热情"), Arrays.asList(highlighted("服务", "服务热情")));
		// 全部 occurs in the text but gets no colour.
		assertEquals(0, highlighted("全部", "全部").length);
		// The description is coloured only where the label itself is found.
		assertEquals(0, highlighted("环境", "热情").length);
	}
}
