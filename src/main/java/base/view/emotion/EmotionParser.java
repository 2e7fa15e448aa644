/*
 * Turns emoticon tokens in text into inline images and answers index lookups for a paged emoticon
 * picker, all from one fixed table of 75 rows of resource ids. A lazily created singleton resolves
 * each row's token string from resources, maps it to the row's inline drawable, and compiles one
 * regex alternation of all tokens. The addSmileySpans overloads and hasTheEmotion scan text with
 * that regex and look each match up in the map. The page helpers split the table into pages of 27
 * by index arithmetic. releaseSelf empties the map and drops the singleton, so the next
 * getInstance rebuilds both.
 */
package base.view.emotion;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import base.application.BApplication;

import com.zalrano.weibocamera.R;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionParser {

	/**
	 * Page size for the picker; DEFAULT_EMOTION_PAGE_COUNT and the three page helpers all derive
	 * from it.
	 */
	private static final int PAGE_EMOTION_COUNT = 27;

	/**
	 * 表情资源映射，0:表情标示,1：表情显示,2:表情预览显示
	 * */
	public static final int[][] Emos = { { R.string.TKN_emo_im_01, R.drawable.s_01, R.drawable._01 }, { R.string.TKN_emo_im_02, R.drawable.s_02, R.drawable._02 }, { R.string.TKN_emo_im_03, R.drawable.s_03, R.drawable._03 }, { R.string.TKN_emo_im_04, R.drawable.s_04, R.drawable._04 }, { R.string.TKN_emo_im_05, R.drawable.s_05, R.drawable._05 }, { R.string.TKN_emo_im_06, R.drawable.s_06, R.drawable._06 }, { R.string.TKN_emo_im_07, R.drawable.s_07, R.drawable._07 }, { R.string.TKN_emo_im_08, R.drawable.s_08, R.drawable._08 }, { R.string.TKN_emo_im_09, R.drawable.s_09, R.drawable._09 }, { R.string.TKN_emo_im_10, R.drawable.s_10, R.drawable._10 }, { R.string.TKN_emo_im_11, R.drawable.s_11, R.drawable._11 },
			{ R.string.TKN_emo_im_12, R.drawable.s_12, R.drawable._12 }, { R.string.TKN_emo_im_13, R.drawable.s_13, R.drawable._13 }, { R.string.TKN_emo_im_14, R.drawable.s_14, R.drawable._14 }, { R.string.TKN_emo_im_15, R.drawable.s_15, R.drawable._15 }, { R.string.TKN_emo_im_16, R.drawable.s_16, R.drawable._16 }, { R.string.TKN_emo_im_17, R.drawable.s_17, R.drawable._17 }, { R.string.TKN_emo_im_18, R.drawable.s_18, R.drawable._18 }, { R.string.TKN_emo_im_19, R.drawable.s_19, R.drawable._19 }, { R.string.TKN_emo_im_20, R.drawable.s_20, R.drawable._20 }, { R.string.TKN_emo_im_21, R.drawable.s_21, R.drawable._21 }, { R.string.TKN_emo_im_22, R.drawable.s_22, R.drawable._22 },
			{ R.string.TKN_emo_im_23, R.drawable.s_23, R.drawable._23 }, { R.string.TKN_emo_im_24, R.drawable.s_24, R.drawable._24 }, { R.string.TKN_emo_im_25, R.drawable.s_25, R.drawable._25 }, { R.string.TKN_emo_im_26, R.drawable.s_26, R.drawable._26 }, { R.string.TKN_emo_im_27, R.drawable.s_27, R.drawable._27 }, { R.string.TKN_emo_im_28, R.drawable.s_28, R.drawable._28 }, { R.string.TKN_emo_im_29, R.drawable.s_29, R.drawable._29 }, { R.string.TKN_emo_im_30, R.drawable.s_30, R.drawable._30 }, { R.string.TKN_emo_im_31, R.drawable.s_31, R.drawable._31 }, { R.string.TKN_emo_im_32, R.drawable.s_32, R.drawable._32 }, { R.string.TKN_emo_im_33, R.drawable.s_33, R.drawable._33 },
			{ R.string.TKN_emo_im_34, R.drawable.s_34, R.drawable._34 }, { R.string.TKN_emo_im_35, R.drawable.s_35, R.drawable._35 }, { R.string.TKN_emo_im_36, R.drawable.s_36, R.drawable._36 }, { R.string.TKN_emo_im_37, R.drawable.s_37, R.drawable._37 }, { R.string.TKN_emo_im_38, R.drawable.s_38, R.drawable._38 }, { R.string.TKN_emo_im_39, R.drawable.s_39, R.drawable._39 }, { R.string.TKN_emo_im_40, R.drawable.s_40, R.drawable._40 }, { R.string.TKN_emo_im_41, R.drawable.s_41, R.drawable._41 }, { R.string.TKN_emo_im_42, R.drawable.s_42, R.drawable._42 }, { R.string.TKN_emo_im_43, R.drawable.s_43, R.drawable._43 }, { R.string.TKN_emo_im_44, R.drawable.s_44, R.drawable._44 },
			{ R.string.TKN_emo_im_45, R.drawable.s_45, R.drawable._45 }, { R.string.TKN_emo_im_46, R.drawable.s_46, R.drawable._46 }, { R.string.TKN_emo_im_47, R.drawable.s_47, R.drawable._47 }, { R.string.TKN_emo_im_48, R.drawable.s_48, R.drawable._48 }, { R.string.TKN_emo_im_49, R.drawable.s_49, R.drawable._49 }, { R.string.TKN_emo_im_50, R.drawable.s_50, R.drawable._50 }, { R.string.TKN_emo_im_51, R.drawable.s_51, R.drawable._51 }, { R.string.TKN_emo_im_52, R.drawable.s_52, R.drawable._52 }, { R.string.TKN_emo_im_53, R.drawable.s_53, R.drawable._53 }, { R.string.TKN_emo_im_54, R.drawable.s_54, R.drawable._54 }, { R.string.TKN_emo_im_55, R.drawable.s_55, R.drawable._55 },
			{ R.string.TKN_emo_im_56, R.drawable.s_56, R.drawable._56 }, { R.string.TKN_emo_im_57, R.drawable.s_57, R.drawable._57 }, { R.string.TKN_emo_im_58, R.drawable.s_58, R.drawable._58 }, { R.string.TKN_emo_im_59, R.drawable.s_59, R.drawable._59 }, { R.string.TKN_emo_im_60, R.drawable.s_60, R.drawable._60 }, { R.string.TKN_emo_im_61, R.drawable.s_61, R.drawable._61 }, { R.string.TKN_emo_im_62, R.drawable.s_62, R.drawable._62 }, { R.string.TKN_emo_im_63, R.drawable.s_63, R.drawable._63 }, { R.string.TKN_emo_im_64, R.drawable.s_64, R.drawable._64 }, { R.string.TKN_emo_im_65, R.drawable.s_65, R.drawable._65 }, { R.string.TKN_emo_im_66, R.drawable.s_66, R.drawable._66 },
			{ R.string.TKN_emo_im_67, R.drawable.s_67, R.drawable._67 }, { R.string.TKN_emo_im_68, R.drawable.s_68, R.drawable._68 }, { R.string.TKN_emo_im_69, R.drawable.s_69, R.drawable._69 }, { R.string.TKN_emo_im_70, R.drawable.s_70, R.drawable._70 }, { R.string.TKN_emo_im_71, R.drawable.s_71, R.drawable._71 }, { R.string.TKN_emo_im_72, R.drawable.s_72, R.drawable._72 }, { R.string.TKN_emo_im_73, R.drawable.s_73, R.drawable._73 }, { R.string.TKN_emo_im_74, R.drawable.s_74, R.drawable._74 }, { R.string.TKN_emo_im_75, R.drawable.s_75, R.drawable._75 } };

	/**
	 * Ceiling division of rows by page size: 75 / 27 = 2 with remainder 21, so one extra page is
	 * added, giving 3.
	 */
	public static final int DEFAULT_EMOTION_PAGE_COUNT = Emos.length / PAGE_EMOTION_COUNT + (Emos.length % PAGE_EMOTION_COUNT != 0 ? 1 : 0);
	/**
	 * Keyed by the resolved token text, not the string resource id, so a regex match can be looked
	 * up directly; values are column 1 drawables.
	 */
	private final HashMap<String, Integer> mSmileyToRes;
	/**
	 * Compiled from this map's keys, so it must be built after the map is filled.
	 */
	private final Pattern mPattern;
	private final Context mContext;

	private static EmotionParser sInstance = null;

	/**
	 * Builds the instance on first call with the application context taken from BApplication,
	 * which must already exist by then.
	 */
	public static EmotionParser getInstance() {
		if (sInstance == null) {
			sInstance = new EmotionParser(BApplication.getInstance().getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Empties the map before dropping the reference; the next getInstance call builds a fresh map
	 * and pattern.
	 */
	public static void releaseSelf() {
		if (sInstance != null) {
			sInstance.clear();
			sInstance = null;
		}
	}

	private void clear() {
		if (mSmileyToRes != null) {
			mSmileyToRes.clear();
		}
	}

	/**
	 * Order matters: mContext is read inside buildSmileyToRes, and buildPattern reads the map, so
	 * swapping these steps would hit null fields.
	 */
	private EmotionParser(Context context) {
		mContext = context;
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
	}

	private HashMap<String, Integer> buildSmileyToRes() {
		int smileLength = Emos.length;
		final HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(smileLength);
		for (int i = 0; i < smileLength; i++) {
			// Resolves column 0 to its text; if two rows resolved to the same text, the later
			// row's put would replace the earlier one.
			String smileCodeStr = mContext.getResources().getString(Emos[i][0]);
			smileyToRes.put(smileCodeStr, Emos[i][1]);
		}
		return smileyToRes;
	}

	private Pattern buildPattern() {
		int smileLength = Emos.length;

		final Set<String> mSmileyTexts = mSmileyToRes.keySet();

		// Builds an alternation "(a|b|...)" of all quoted smiley texts
		final StringBuilder patternString = new StringBuilder(smileLength * 3);
		patternString.append('(');
		// Alternatives follow the HashMap's iteration order and the regex tries them left to
		// right, so if one token were a prefix of another, which one matches would depend on that
		// order. The table is never empty, so a trailing '|' is always there to replace.
		for (final String s : mSmileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the trailing '|' with the closing bracket
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Leaves the input untouched and returns a new SpannableStringBuilder carrying the spans;
	 * ImageSpan here uses its default bottom alignment.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		final SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Matching runs on the original text; the offsets still apply to the builder because it
		// holds the same characters.
		final Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// The matched text is always a key when the pattern and map are built together, so the
			// lookup finds a drawable id.
			final int resId = mSmileyToRes.get(matcher.group());
			// EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the token from joining
			// the image span.
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * Chosen over the CharSequence overload whenever the argument's static type is Spannable; it
	 * adds baseline-aligned spans to the given object in place and returns that same object.
	 */
	public CharSequence addSmileySpans(Spannable text) {
		final Matcher matcher = mPattern.matcher(text);

		while (matcher.find()) {
			final int resId = mSmileyToRes.get(matcher.group());
			text.setSpan(new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return text;
	}

	/**
	 * 
	 * @param maxHeight
	 *            未使用
	 * @param text
	 *            表情
	 * @return 是否找到表情
	 **/
	public boolean addSmileySpans(float maxHeight, Spannable text) {
		final Matcher matcher = mPattern.matcher(text);
		boolean result = false;
		while (matcher.find()) {
			// Set on the first match, so the result reports whether at least one token was found
			// and replaced.
			result = true;
			final int resId = mSmileyToRes.get(matcher.group());
			text.setSpan(new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return result;
	}

	/**
	 * Stops at the first token found and adds no spans.
	 */
	public boolean hasTheEmotion(CharSequence text) {
		final Matcher matcher = mPattern.matcher(text);
		return matcher.find();
	}

	/**
	 * Returns the live map, so changes made by a caller also change later lookups.
	 */
	public HashMap<String, Integer> getmSmileyToRes() {
		return mSmileyToRes;
	}
	
	public int getEmotionCountInPages(int pagesLocation) {
		// Pages before the last are full; for 75 rows, page 0 needs 27 <= 75 and page 1 needs 54
		// <= 75, so both give 27, while page 2 has 81 > 75 and gives 75 % 27 = 21. Callers pass a
		// page index below DEFAULT_EMOTION_PAGE_COUNT.
		return (pagesLocation + 1) * PAGE_EMOTION_COUNT <= Emos.length ? PAGE_EMOTION_COUNT : (Emos.length % PAGE_EMOTION_COUNT);
	}

	public int getEmotionDrawableId(int pagesLocation, int position) {
		// Flattens page and slot into a table row: page 2, position 20 gives 74, the last row, and
		// position 21 gives 75, which is out of range and yields 0.
		int sourcePosition = position + pagesLocation * PAGE_EMOTION_COUNT;
		// Column 2 is the preview drawable, not the inline one that addSmileySpans uses.
		return sourcePosition < Emos.length ? Emos[sourcePosition][2] : 0;
	}

	public int getEmotionResourceID(int pagesLocation, int position) {
		int sourcePosition = pagesLocation * PAGE_EMOTION_COUNT + position;
		// Returns the column 0 string resource id, not its text; the text comes from resolving it
		// through resources, as buildSmileyToRes does.
		return sourcePosition < Emos.length ? Emos[sourcePosition][0] : 0;
	}

}
