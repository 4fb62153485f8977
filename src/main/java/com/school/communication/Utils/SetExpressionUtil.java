/*
 * Turns emoticon codes in text into inline images. Each regex match is looked up in the face
 * string array, its index becomes a drawable name, and an ImageSpan covers the matched characters.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.mc.huangjingcloud.R;
import com.school.communication.util.DataUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把文字中的表情编码（R.array.face 第 i 项，如 "[微笑]"）换成图片 f%03d。
 */
public class SetExpressionUtil {

	/**
	 * regex 匹配候选编码；不在表情表中的编码保留原文。
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		List<String> faces = Arrays.asList(context.getResources().getStringArray(R.array.face));
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			int index = faces.indexOf(matcher.group());
			if (index < 0)
				continue;
			// %03d pads the index to three digits, e.g. index 7 gives "f007" and index 12 gives
			// "f012"; a name with no drawable yields 0, and that match stays as text.
			int resId = DataUtils.getIdWithResName(String.format("f%03d", index));
			if (resId == 0)
				continue;
			Drawable d = context.getResources().getDrawable(resId);
			// Bounds must be set or the ImageSpan draws nothing; using the intrinsic size shows
			// the picture at its natural size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			spannableString.setSpan(new ImageSpan(d), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
