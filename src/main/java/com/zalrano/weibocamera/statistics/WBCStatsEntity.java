/*
 * Builds one statistics record as a single backtick-joined string. build() creates an instance,
 * stores the user id when an account with a user exists, and fills the fixed fields: time, product
 * id, uid, version and IP. Callers then chain the add* methods, of which addActionCode is
 * required, and end with finsh(). finsh() lays the fixed values out in set column positions and
 * appends the expand pairs. It hands the string to StatsApi.addTask unless debug mode is on, and
 * returns it.
 */
package com.zalrano.weibocamera.statistics;

import android.util.Log;

import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WBCStatsEntity {

	private static final String TAG = "WBCStatsEntity";
	private static final String PRODUCT_ID = "10042";
	private static final String SEPARATOR_VALUE = "`";

	private static final String SEPATAROR_PARAM = ":";
	private static final String SEPATAROR_EXPAND = "|";

	/**
	 * Values are keyed by the STATS_KEY_* names and read back by key in finsh(), so the order they
	 * are added in does not matter. Adding the same key twice keeps only the last value.
	 */
	private Map<String, String> fixedParamMap;
	/**
	 * A LinkedHashMap keeps the pairs in the order they were first added. A repeated key replaces
	 * its value but keeps its original position.
	 */
	private LinkedHashMap<String, String> expandParamMap;

	private static final String STATS_KEY_ACTION_CODE = "stats_action_code";
	private static final String STATS_KEY_PAGE = "stats_page";
	private static final String STATS_KEY_ACTION_TARGET_ID = "stats_action_target";
	private static final String STATS_KEY_PAGE_TAG_ID = "stats_page_tag_id";

	private static final String STATS_KEY_TIME = "stats_time";
	private static final String STATS_KEY_AID = "stats_aid";
	private static final String STATS_KEY_PRODUCT = "stats_product_id";
	private static final String STATS_KEY_UID = "stats_uid";
	private static final String STATS_KEY_DEVICE_KEY = "stats_device_tag";
	private static final String STATS_KEY_VERSION = "stats_version";
	private static final String STATS_KEY_IP = "stats_ip";
	/**
	 * Stays null when there is no account or no user, and finsh() then writes an empty uid column.
	 */
	private String uid;

	private WBCStatsEntity() {
	}

	/**
	 * The constructor is private, so this is the only way to get an instance. Both maps must exist
	 * before init() runs, because init() writes into fixedParamMap.
	 */
	public static WBCStatsEntity build() {
		WBCStatsEntity se = new WBCStatsEntity();
		se.fixedParamMap = new HashMap<String, String>();
		se.expandParamMap = new LinkedHashMap<String, String>();
		if (WBCameraApplication.getInstance().getAccount() != null && WBCameraApplication.getInstance().getAccount().mUser != null) {
			se.uid = WBCameraApplication.getInstance().getAccount().mUser.getUserId();
		}
		// Must follow the uid lookup, since init() copies uid into the fixed map.
		se.init();
		return se;
	}

	private void init() {
		// The time is taken when the entity is built, not when finsh() runs, and is formatted to
		// whole seconds.
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String time = ss.format(date);
		addFixedParam(STATS_KEY_TIME, time);
		addFixedParam(STATS_KEY_PRODUCT, PRODUCT_ID);
		addFixedParam(STATS_KEY_UID, uid);
		addFixedParam(STATS_KEY_VERSION, "0");
		addFixedParam(STATS_KEY_IP, StatsApi.getLocalIpAddress());
	}

	public WBCStatsEntity addActionCode(String actionCode) {// 行为代码
		addFixedParam(STATS_KEY_ACTION_CODE, actionCode);
		return this;
	}

	public WBCStatsEntity addPageCode(String pageCode) {// 页面代码
		addFixedParam(STATS_KEY_PAGE, pageCode);
		return this;
	}

	public WBCStatsEntity addActionTargetId(String actionTargetId) {// 目标ID
		addFixedParam(STATS_KEY_ACTION_TARGET_ID, actionTargetId);
		return this;
	}

	public WBCStatsEntity addPageTagId(String pageTagId) {// 页面tag ID
		addFixedParam(STATS_KEY_PAGE_TAG_ID, pageTagId);
		return this;
	}

	private WBCStatsEntity addFixedParam(String key, String value) {
		fixedParamMap.put(key, value);
		return this;
	}

	/**
	 * Unlike the fixed keys, any key may be added here, and each pair ends up after the sixteen
	 * fixed columns.
	 */
	public WBCStatsEntity addexpandParam(String key, String value) {
		expandParamMap.put(key, value);
		return this;
	}

	/**
	 * Returns null for a null or empty map, so finsh() adds no extra separator. For example, {a=1,
	 * b=2} gives "a:1|b:2", and a null value shows up as "null" through string concatenation.
	 */
	private static String expandMapToString(LinkedHashMap<String, String> map) {

		String stat = null;
		if (map != null && !map.isEmpty()) {
			StringBuilder stringBuilder = new StringBuilder();

			Set<String> kes = map.keySet();
			for (String key : kes) {
				stringBuilder.append(key).append(SEPATAROR_PARAM).append(map.get(key) + SEPATAROR_EXPAND);
			}
			// -----去除 最后一个|
			if (stringBuilder.length() > 0) {
				// Each pair ends with "|", so dropping the final character removes the trailing
				// one.
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
			stat = stringBuilder.toString();
		}
		return stat;
	}

	/**
	 * Returns null when no action code was set, and "" when the aid is not yet available. In the
	 * "" case nothing is queued and StatsApi.initAID is started, so the record is dropped rather
	 * than delayed.
	 */
	public String finsh() {

		if (fixedParamMap.get(STATS_KEY_ACTION_CODE) != null) {
			final String aid = WBCameraApplication.getInstance().getAid();
			String valueString = "";
			if (aid == null) {
				Logger.verbose(TAG, "aid is null stats unenforced");
				StatsApi.initAID(WBCameraApplication.getInstance());
				return valueString;
			}
			// The same aid fills both the aid column and the device tag column.
			addFixedParam(STATS_KEY_AID, aid);
			addFixedParam(STATS_KEY_DEVICE_KEY, aid);

			// ------值用`拼接起来
			StringBuilder builder = new StringBuilder();

			// ------time
			builder.append(fixedParamMap.get(STATS_KEY_TIME));
			builder.append(SEPARATOR_VALUE);
			// --------aid
			builder.append(fixedParamMap.get(STATS_KEY_AID));
			builder.append(SEPARATOR_VALUE);
			// -----行为码
			builder.append(fixedParamMap.get(STATS_KEY_ACTION_CODE));
			builder.append(SEPARATOR_VALUE);
			// ------目标id
			builder.append(fixedParamMap.get(STATS_KEY_ACTION_TARGET_ID) == null ? "" : fixedParamMap.get(STATS_KEY_ACTION_TARGET_ID));
			builder.append(SEPARATOR_VALUE);
			// -------页面code
			builder.append(fixedParamMap.get(STATS_KEY_PAGE) == null ? "" : fixedParamMap.get(STATS_KEY_PAGE));
			builder.append(SEPARATOR_VALUE);

			// -------页面tag id
			builder.append(fixedParamMap.get(STATS_KEY_PAGE_TAG_ID) == null ? "" : fixedParamMap.get(STATS_KEY_PAGE_TAG_ID));
			builder.append(SEPARATOR_VALUE);
			// -------留空
			builder.append(SEPARATOR_VALUE);
			// -------留空
			builder.append(SEPARATOR_VALUE);
			// -------留空
			builder.append(SEPARATOR_VALUE);
			// ------- 产品ID
			builder.append(fixedParamMap.get(STATS_KEY_PRODUCT));
			builder.append(SEPARATOR_VALUE);
			// -------uid
			builder.append(fixedParamMap.get(STATS_KEY_UID) == null ? "" : fixedParamMap.get(STATS_KEY_UID));
			builder.append(SEPARATOR_VALUE);

			// -------from
			builder.append(StatsApi.getFromValue());
			builder.append(SEPARATOR_VALUE);
			// -------是否加水印
			boolean waterMark = Boolean.parseBoolean(WBCameraApplication.getInstance().getPropertyConfig().getOperation_log_wm());
			builder.append(waterMark);
			builder.append(SEPARATOR_VALUE);
			// -------设备tag
			builder.append(fixedParamMap.get(STATS_KEY_DEVICE_KEY));
			builder.append(SEPARATOR_VALUE);
			// -------IP
			builder.append(fixedParamMap.get(STATS_KEY_IP) == null ? "" : fixedParamMap.get(STATS_KEY_IP));
			builder.append(SEPARATOR_VALUE);
			// -------version
			builder.append(fixedParamMap.get(STATS_KEY_VERSION) == null ? "" : fixedParamMap.get(STATS_KEY_VERSION));
			// The expand part becomes a seventeenth field only when at least one pair was added.
			String expandLisStr = expandMapToString(expandParamMap);
			if (expandLisStr != null) {
				builder.append(SEPARATOR_VALUE);
				builder.append(expandLisStr);
			}
			valueString = builder.toString();
			// -------非调试模式下提交统计任务
			if (WBCameraApplication.getInstance().getPropertyConfig().getDebugMode() == 0) {
				StatsApi.addTask(valueString);
			}
			Logger.verbose(TAG, valueString);
			return valueString;
		} else {
			Log.e(TAG, "行为码为必填参数  请确认调用finish()之前 已经 调用了 addActionCode()");
			return null;
		}
	}

}
