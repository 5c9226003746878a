/*
 * Checks which string-array family RecommendFragment draws a recommendation's reason from. A
 * fragment is built from a Shake that holds one Second, placed in a bare FragmentActivity, and its
 * shown text is matched against every template of the expected array. The family depends on wtype,
 * on reason when wtype is 32 or 8, on whether a second user is set, and in the last case on f_uid.
 * Each template is filled with String.format and the listed args, so the args must match what the
 * fragment itself fills in.
 */
package com.elmeren.ui.fragments;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.Second;
import com.elmeren.model.Shake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Which template family the recommendation's reason text comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * One host serves every check; each check replaces the fragment in android.R.id.content.
	 */
	private FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	/** Asserts that the reason shown for the post (second: the second user's name or null) is a text of the family filled with args. */
	private void check(long fUid, String wtype, String reason, String second, int family, Object... args) {
		Second s = new Second();
		s.setF_uid(fUid);
		s.setF_un("小红");
		s.setWtype(wtype);
		s.setReason(reason);
		// An empty string, not null, marks that there is no second user.
		s.setS_uid(second == null ? "" : "1004");
		s.setS_un(second == null ? "" : second);
		Shake shake = new Shake();
		shake.setSnm("一风堂");
		shake.getAsk().add(s);
		host.getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, RecommendFragment.newInstance(shake)).commit();
		// Runs the commit at once, so the fragment's view exists before it is read.
		host.getSupportFragmentManager().executePendingTransactions();
		String shown = ((TextView) host.findViewById(R.id.reason_text)).getText().toString();
		List<String> texts = new ArrayList<String>();
		for (String t : host.getResources().getStringArray(family)) {
			texts.add(String.format(t, args));
		}
		// Any template of the family may be the one shown, so the test checks membership, and the
		// message names the case that failed.
		assertTrue(wtype + "/" + reason + "/" + second + ": " + shown, texts.contains(shown));
	}

	@Test
	public void templateFamilies() {
		check(1002, "4", "", null, R.array.weibo_recog, "一风堂");
		check(1002, "4", "", "阿杰", R.array.weibo_2_recog, "一风堂");
		check(1002, "2", "", null, R.array.weibo_here, "一风堂");
		check(1002, "2", "", "阿杰", R.array.weibo_2_here, "一风堂");
		check(1002, "16", "味道正宗", null, R.array.weibo_comment, "一风堂", "味道正宗");
		check(1002, "16", "味道正宗", "阿杰", R.array.weibo_2_comment, "阿杰", "一风堂", "味道正宗");
		check(1002, "32", "聚餐", "阿杰", R.array.weibo_2_jucan);
		check(1002, "32", "约会", null, R.array.weibo_yuhui);
		check(1002, "32", "生日", "阿杰", R.array.weibo_2_shengri);
		// A reason with no family of its own under wtype 32 falls back to weibo_default, even when
		// a second user is set.
		check(1002, "32", "加班", "阿杰", R.array.weibo_default);
		check(1002, "8", "好吃", null, R.array.weibo_haochi);
		check(1002, "8", "想喝", "阿杰", R.array.weibo_2_he);
		check(1002, "8", "收藏", null, R.array.weibo_cang);
		check(1002, "8", "一般", "阿杰", R.array.weibo_2_default);
		// An empty wtype, and the unlisted wtype 64, fall back to the default families, split by
		// whether a second user is set.
		check(1002, "", "", null, R.array.weibo_default);
		check(1002, "64", "", "阿杰", R.array.weibo_2_default);
		// Only f_uid differs from the wtype 8 cases, yet it selects weibo_c_default, filled with
		// the second user's name, the shop and the reason.
		check(2426243971L, "8", "好吃", "阿杰", R.array.weibo_c_default, "阿杰", "一风堂", "好吃");
	}
}
