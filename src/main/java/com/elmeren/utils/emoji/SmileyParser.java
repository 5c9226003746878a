/*
 * A single shared instance colours each HIGH_LIGHT match in a copy of the text. Matches never
 * overlap, as find resumes after the previous match's end.
 */
package com.elmeren.utils.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours @names, #topics# and links in a post's text. The text itself is kept, so positions in
 * the result are those of the input.
 */
public class SmileyParser {

	/**
	 * @ with word characters, CJK ideographs or hyphens; a # pair around at least one other
	 * character; or an http(s) link that runs to the first character outside its set.
	 */
	private static final Pattern HIGH_LIGHT = Pattern
			.compile("@[\\w\\u4e00-\\u9fa5-]+|#[^#]+#|https?://[\\w./?=&%#~:+-]+");

	private static SmileyParser instance;

	/**
	 * Created on first use.
	 */
	public static SmileyParser getInstance() {
		if (instance == null) {
			instance = new SmileyParser();
		}
		return instance;
	}

	public SpannableStringBuilder setHighLightText(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = HIGH_LIGHT.matcher(text);
		while (matcher.find()) {
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3d74b5")), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
