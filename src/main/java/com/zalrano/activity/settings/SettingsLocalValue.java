/*
 * Stores the app's on-device setting switches in the private SharedPreferences file named
 * "Settings", through static get and set pairs that each bind one key. Setters go through three
 * private overloads (String, boolean, int) that open an editor and commit the write. Getters read
 * the key directly, with a default used until the key has been written. Every boolean switch
 * defaults to true, and the feed-comment privacy mode is an int that defaults to 0. No state is
 * held in the class; each call fetches the preferences from the Context it is given.
 */
package com.zalrano.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsLocalValue {

	/**
	 * All keys below live in this one file; a value written under another file name is not seen by
	 * these getters.
	 */
	private static final String SETTINGS__NAME = "Settings";

	private static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(SETTINGS__NAME, Context.MODE_PRIVATE);
	}

	private static void setSharedPreferences(Context context, String key_name, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key_name, value);
		// commit() writes to storage on the calling thread before returning, so each setter waits
		// for its write.
		editor.commit();
	}

	/**
	 * Java picks the overload from the argument's static type, so a boolean setter stores a
	 * boolean entry.
	 */
	private static void setSharedPreferences(Context context, String key_name, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key_name, value);
		editor.commit();
	}

	/**
	 * A key stored with putInt must be read with getInt; reading it with getBoolean throws
	 * ClassCastException, and the same holds the other way.
	 */
	private static void setSharedPreferences(Context context, String key_name, int value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key_name, value);
		editor.commit();
	}

	private static final String SETTINGS_PICTURE_IS_TO_ALBUM_KEY = "save_to_album"; // 拍摄照片是否保存到相册

	public static void setPictureSaveToAlbumState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_PICTURE_IS_TO_ALBUM_KEY, isAllow);
	}

	/**
	 * Until the setter is first called, this returns true.
	 */
	public static boolean getPictureSaveToAlbumState(Context context) {
		return getSharedPreferences(context).getBoolean(SETTINGS_PICTURE_IS_TO_ALBUM_KEY, true);
	}

	private static final String SETTINGS_PRIVACY_FEED_COMMENTS_KEY = "privacy_feed_comment"; // 隐私,feed评论

	/**
	 * The mode is stored as given, with no range check.
	 */
	public static void setPrivacyPrivacyFeedCommentState(Context context, int mode) {
		setSharedPreferences(context, SETTINGS_PRIVACY_FEED_COMMENTS_KEY, mode);
	}

	public static int getPrivacyPrivacyFeedCommentState(Context context) {
		// Returns 0 when no mode has been stored yet.
		return getSharedPreferences(context).getInt(SETTINGS_PRIVACY_FEED_COMMENTS_KEY, 0);
	}

	private static final String SETTINGS_PRIVACY_PHOTO_GOOD_KEY = "privacy_photo_good";

	public static void setPrivacyPrivacyPhotoGoodState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_PRIVACY_PHOTO_GOOD_KEY, isAllow);
	}

	public static boolean getPrivacyPrivacyPhotoGoodState(Context context) {
		// The key "privacy_photo_good" holds a boolean, unlike the int feed-comment mode above it.
		return getSharedPreferences(context).getBoolean(SETTINGS_PRIVACY_PHOTO_GOOD_KEY, true);
	}

	private static final String SETTINGS_SYN_MINE_WEIBO_KEY = "syn_weibo"; // 同步我的微博

	public static void setSynSynWeiboState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_SYN_MINE_WEIBO_KEY, isAllow);
	}

	public static boolean getSynSynWeiboState(Context context) {
		// "syn_weibo" and "syn_weibo_follow" are two separate keys, each with its own getter and
		// setter.
		return getSharedPreferences(context).getBoolean(SETTINGS_SYN_MINE_WEIBO_KEY, true);
	}

	private static final String SETTINGS_SYN_WEIBO_FOLLOW_KEY = "syn_weibo_follow"; // 获取微博朋友列表

	public static void setSynSynWeiboFollowState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_SYN_WEIBO_FOLLOW_KEY, isAllow);
	}

	public static boolean getSynSynWeiboFollowState(Context context) {
		// Defaults to true, like every boolean getter here.
		return getSharedPreferences(context).getBoolean(SETTINGS_SYN_WEIBO_FOLLOW_KEY, true);
	}

	private static final String SETTINGS_REMIND_NEW_FRIEND_JOIN_FROM_WEIBO_KEY = "remind_new_join_from_weibo"; // 微博好友新加入通知

	public static void setRemindNewJoinFromWeiboState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_REMIND_NEW_FRIEND_JOIN_FROM_WEIBO_KEY, isAllow);
	}

	public static boolean getRemindNewJoinFromWeiboState(Context context) {
		// Each remind getter reads its own key and returns true until that key has been written.
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_NEW_FRIEND_JOIN_FROM_WEIBO_KEY, true);
	}

	private static final String SETTINGS_REMIND_NEW_FRIEND_FEED_KEY = "remind_new_friend_feed"; // 新朋友上传照片

	public static void setRemindNewFriendFeedState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_REMIND_NEW_FRIEND_FEED_KEY, isAllow);
	}

	public static boolean getRemindNewFriendFeedState(Context context) {
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_NEW_FRIEND_FEED_KEY, true);
	}

	private static final String SETTINGS_REMIND_NEW_FANS_KEY = "remind_new_fans"; // 新粉丝通知

	public static void setRemindNewFansState(Context context, boolean isAllow) {
		setSharedPreferences(context, SETTINGS_REMIND_NEW_FANS_KEY, isAllow);
	}

	public static boolean getRemindNewFansState(Context context) {
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_NEW_FANS_KEY, true);
	}

	private static final String SETTINGS_REMIND_COMMENT_KEY = "remind_comment"; // 评论提醒

	public static void setRemindCommentState(Context context, boolean isAllowRemind) {
		// The parameter is stored as given; false turns the reminder off in local storage only.
		setSharedPreferences(context, SETTINGS_REMIND_COMMENT_KEY, isAllowRemind);
	}

	public static boolean getRemindCommentState(Context context) {
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_COMMENT_KEY, true);
	}

	private static final String SETTINGS_REMIND_AT_KEY = "remind_at"; // @提醒

	public static void setRemindAtState(Context context, boolean isAllowRemind) {
		setSharedPreferences(context, SETTINGS_REMIND_AT_KEY, isAllowRemind);
	}

	public static boolean getRemindAtState(Context context) {
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_AT_KEY, true);
	}

	private static final String SETTINGS_REMIND_GOOD_KEY = "remind_good"; // 赞提醒

	public static void setRemindGoodState(Context context, boolean isAllowRemind) {
		setSharedPreferences(context, SETTINGS_REMIND_GOOD_KEY, isAllowRemind);
	}

	public static boolean getRemindGoodState(Context context) {
		// Same pattern as the other remind switches: one key, a boolean entry, and a default of
		// true.
		return getSharedPreferences(context).getBoolean(SETTINGS_REMIND_GOOD_KEY, true);
	}
}
