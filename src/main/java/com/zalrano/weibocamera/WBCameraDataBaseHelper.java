/*
 * SQLiteOpenHelper for weibocamera.db at schema version 4. It builds one object per table and
 * passes schema creation and initialization on to them. onCreate creates five tables, and
 * onUpgrade simply reruns onCreate. onInitializeTables passes the open database to each of the
 * same five tables in turn.
 */
package com.zalrano.weibocamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrano.database.AccountTable;
import com.zalrano.database.LocalTagTable;
import com.zalrano.database.LocalUserTable;
import com.zalrano.database.MessageTable;
import com.zalrano.database.StatsTable;
import com.zalrano.upload.UploadRequestTable;
import base.utils.Logger;

public class WBCameraDataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = WBCameraDataBaseHelper.class.getSimpleName();
	/**
	 * Raising this value makes an existing database go through onUpgrade, which here only reruns
	 * onCreate.
	 */
	public static final int VERSION = 4;
	
	/**
	 * Table objects are built with this helper during field initialization, which runs before the
	 * constructor body.
	 */
	private AccountTable mAccountTable = new AccountTable(this);
	
	private LocalTagTable mLocalTagTable = new LocalTagTable(this);
	
	private LocalUserTable mLocalUserTable = new LocalUserTable(this);
	
	private MessageTable mMessageTable;
	private StatsTable statsTable= new StatsTable(this);
	private UploadRequestTable mUploadRequestTable=new UploadRequestTable(this);
	
	public WBCameraDataBaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.verbose(TAG, "onCreate");
		mAccountTable.onCreate(db);
		mLocalTagTable.onCreate(db);
		mLocalUserTable.onCreate(db);
		statsTable.onCreate(db);
		mUploadRequestTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.verbose(TAG, "onUpgrade");
		// Existing tables are not dropped. An upgrade relies on how each table's onCreate handles
		// tables that already exist.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Logger.verbose(TAG, "onOpen");
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		Logger.verbose(TAG, "onConfigure");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base implementation throws SQLiteException, so opening a database whose stored
		// version is above 4 fails.
		super.onDowngrade(db, oldVersion, newVersion);
		Logger.verbose(TAG, "onDowngrade");
	}

	/***
	 * 初始化一些表
	 */
	public void onInitializeTables() {
		// The first call opens the database, running onCreate or onUpgrade if needed. Later calls
		// return the same open database.
		mAccountTable.onInitialize(getReadableDatabase());
		mLocalTagTable.onInitialize(getReadableDatabase());
		mLocalUserTable.onInitialize(getReadableDatabase());
		statsTable.onInitialize(getReadableDatabase());
		mUploadRequestTable.onInitialize(getReadableDatabase());
	}
	
	public AccountTable getAccountTable() {
		return mAccountTable;
	}
	/**
	 * The replacement is what later onCreate and onInitializeTables calls use.
	 */
	public void setmAccountTable(AccountTable mAccountTable) {
		this.mAccountTable = mAccountTable;
	}

	public LocalTagTable getLocalTagTable() {
		return mLocalTagTable;
	}

	public LocalUserTable getLocalUserTable() {
		return mLocalUserTable;
	}

	public MessageTable getMessageTable() {
		return mMessageTable;
	}

	public StatsTable getStatsTable() {
		return statsTable;
	}

	public UploadRequestTable getUploadRequestTable() {
		return mUploadRequestTable;
	}
	
}
