/*
 * Keeps the current account by reading it lazily from AccountTable as a JSON string and converting
 * it with GsonUtils. It then holds the account in memory until it is replaced or deleted.
 */
package com.zalrano.account;

import android.text.TextUtils;

import base.utils.GsonUtils;

import com.zalrano.database.AccountTable;
import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前账户管理：账户保存在AccountTable中（JSON），当前账户缓存在内存里。
 */
public class AccountManager {

	private DAccount mCurrentAccount;

	private AccountTable getTable() {
		return WBCameraApplication.getInstance().getDataBaseHelper().getAccountTable();
	}

	/**
	 * The logged-in account: the most recently saved one, or null when none is stored.
	 */
	public DAccount getCurrentAccount() {
		// When the table gives nothing or the JSON fails to parse, the field stays null, so the
		// next call reads the table again.
		if (mCurrentAccount == null) {
			String json = getTable().getAccountByUserId(null);
			if (!TextUtils.isEmpty(json)) {
				try {
					mCurrentAccount = GsonUtils.convert(new JSONObject(json), DAccount.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mCurrentAccount;
	}

	/**
	 * 登录成功后保存（或更新）账户，并设为当前账户。
	 */
	public void saveAccount(DAccount account) {
		getTable().doSaveUpdateAccount(account);
		// The table is written first, so if the save throws, the cached account stays as it was.
		mCurrentAccount = account;
	}

	/**
	 * 注销时删除所有账户
	 */
	public void deleteAccounts() {
		getTable().deleteAllAccounts();
		mCurrentAccount = null;
	}
}
