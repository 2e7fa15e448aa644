/*
 * Stores statistics log strings, one per row, in stats_table. Each save inserts a new row. Reading
 * returns every row as a StatsDBBean holding the log text and the integer _id, and deletion
 * targets rows by that _id, so a caller can read all records and then delete them one by one.
 */
package com.zalrano.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import base.database.sql.Column;
import base.database.sql.QueryArgument;
import base.database.sql.Table;

import base.utils.Logger;
import com.zalrano.weibocamera.statistics.StatsDBBean;

import java.util.ArrayList;
import java.util.List;

public class StatsTable extends Table<StatsDBBean> {

    public static final String COLUMN_VALUE = "stats_log";

    public static final String COLUMN_EX_DATA1 = "data1";
    public static final String COLUMN_EX_DATA2 = "data2";

    private static final String STATS_TABLE_NAME = "stats_table";

    public StatsTable(SQLiteOpenHelper helper) {
        super(helper);
        addColumn(new Column.Builder(COLUMN_VALUE, Column.DataType.TEXT)//
                .setConstrains(Column.Constraints.NOT_NULL)//
                .build());

        addColumn(new Column.Builder(COLUMN_VALUE, Column.DataType.TEXT)//
                .setConstrains(Column.Constraints.NOT_NULL)//
                .build());
    }

    @Override
    protected StatsDBBean readCursor(Cursor c) {
        StatsDBBean statsDBBean = new StatsDBBean();
        // Pairs the log text with the row's _id, which the delete methods filter on.
        statsDBBean.setLogItem(c.getString(c.getColumnIndex(COLUMN_VALUE)));
        statsDBBean.setId(c.getInt(c.getColumnIndex("_id")));
        return statsDBBean;
    }

    @Override
    public String getTableName() {
        return STATS_TABLE_NAME;
    }

    @Override
    public Table<StatsDBBean> alterColumn(Column... columns) {
        return null;
    }

    public void doSaveStatsLogItem(String statsLogItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VALUE, statsLogItem);
        // Insert returns the new row's id, which is only logged.
        long columnId = insert(contentValues);
        Logger.verbose(TAG, "插入 ：" + columnId);
    }

    public ArrayList<StatsDBBean> getAllStatsRecord() {
        ArrayList<StatsDBBean> ret = null;
        // Passes null as the query argument and returns the base query's list unchanged.
        ret = query(null);
        return ret;
    }

    public int delStatsItem(int id) {
        return delete(new QueryArgument.Builder()//
                .setWhere("_id=?")//
                .setWhereArg("" + id)//
                .build());
    }

    public void delStatsItem(List<Integer> listID) {
        // A null list is ignored; each id is then deleted in its own call, and the counts are
        // discarded.
        if (listID == null) {
            return;
        }

        for (int id : listID) {
            delStatsItem(id);
        }
    }


}
