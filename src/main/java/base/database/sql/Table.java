/*
 * Base class for one SQLite table whose rows map to T. The constructor registers _id and
 * _lastModified, subclasses add columns with addColumn, and onCreate turns the list into CREATE
 * TABLE SQL. insert, update and delete take the write lock and stamp _lastModified; query takes
 * the read lock and builds each row with the subclass's readCursor. Each instance also starts its
 * own HandlerThread, exposed through getAsynHanlder. The locks are per instance, so they only
 * order calls made through the same Table object.
 */
package base.database.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import base.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class Table<T> {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Queries can run together under the read lock, while writes exclude everything else.
     */
    protected ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    protected Lock READ_LOCK = mLock.readLock();

    protected Lock WRITE_LOCK = mLock.writeLock();

    /**
     * List order sets both the CREATE TABLE column order and the query projection, so readCursor
     * indices follow it: _id at 0, _lastModified at 1, then subclass columns.
     */
    private ArrayList<Column> mColumns = new ArrayList<Column>();

    private SQLiteOpenHelper mDBHelper;

    public abstract String getTableName();

    private Handler mAsynHandler;

    protected abstract T readCursor(Cursor cursor);

	public abstract Table<T> alterColumn(Column... columns);


	protected SQLiteDatabase getWritableDatabase() {
        return mDBHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mDBHelper.getReadableDatabase();
    }

    /**
     * getTableName() is called here, before the subclass constructor body runs, so it must not
     * depend on subclass fields set there.
     */
    public Table(SQLiteOpenHelper dbHelper) {
        super();
        mDBHelper = dbHelper;
        addColumn(new Column.Builder("_id", Column.DataType.INTEGER).setConstrains(
                Column.Constraints.PRIMARY_KEY, Column.Constraints.AUTOINCREMENT).build());
        addColumn(new Column.Builder("_lastModified", Column.DataType.TEXT)
				.setConstrains(Column.Constraints.NOT_NULL).build());
        // 注意异步处理有可能影像插入的数据顺序
        HandlerThread handlerThread = new HandlerThread("Asyn-Thread-For-"
                + getTableName());
        handlerThread.start();
        mAsynHandler = new Handler(handlerThread.getLooper());
    }

    public void onCreate(final SQLiteDatabase db) {
        Logger.verbose(TAG, "onCreate -> " + getTableName());
        // A null or empty name throws before any SQL runs.
        if (TextUtils.isEmpty(getTableName())) {
            throw new RuntimeException(
                    "Can't create table with an invalid name -> "
                            + getTableName());
        }

		// IF NOT EXISTS leaves an existing table untouched, so columns added to the list later are
		// not created by this call.
		String SQL = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ getCreateColumsSQL();
		Logger.verbose(TAG, SQL);
		db.execSQL(SQL);

    }

    /**
     * Hook for subclasses; the default only logs.
     */
    public void onInitialize(SQLiteDatabase db) {
        Logger.verbose(TAG, "onInitialize");
    }

    public Handler getAsynHanlder() {
        return mAsynHandler;
    }

    protected String getCreateColumsSQL() {
        String formatter = " %s";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        int count = mColumns.size();
        for (Column column : mColumns) {
            // Each column gives its name, a space and the type name, then each constraint's value
            // after a space, e.g. "title TEXT" for a column without constraints.
            stringBuilder.append(column.getName()).append(
                    String.format(formatter, column.getDatatype().name()));

            Column.Constraints[] constraints = column.getConstraints();
            if (constraints != null) {
                for (int index = 0, j = constraints.length; index < j; index++) {
                    stringBuilder.append(String.format(formatter, column
                            .getConstraints()[index].getValue()));
                }
            }

            // count reaches zero at the last column, so commas separate columns with none
            // trailing.
            if (--count > 0) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

	/**
	 * A name already present is ignored and the first definition wins, so subclasses cannot
	 * redefine _id or _lastModified. Returns this for chaining.
	 */
	protected final Table<T> addColumn(Column column) {
        synchronized (mColumns) {
            for (Column c : mColumns) {
                if (c.getName().equals(column.getName())) {
                    return this;
                }
            }
            mColumns.add(column);
        }
        return this;
    }

    /**
     * Names come in mColumns order and form the projection for every query.
     */
    protected String[] getColumnNames() {
        String[] columnNames = new String[mColumns.size()];
        Column column = null;
        for (int i = 0; i < columnNames.length; i++) {
            column = mColumns.get(i);
            columnNames[i] = column.getName();
        }
        return columnNames;
    }

    public long insert(ContentValues values) {
        try {
            WRITE_LOCK.lock();
            // Modifies the caller's ContentValues. The millisecond timestamp is a long, but under
            // TEXT affinity SQLite stores it as text.
            values.put("_lastModified", System.currentTimeMillis());
            return getWritableDatabase().insert(getTableName(), null, values);

        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public int delete(QueryArgument argument) {
        int val = -1;
        try {
            WRITE_LOCK.lock();
            // A null argument deletes every row in the table.
            if (argument == null) {
                getWritableDatabase().beginTransaction();
                val = getWritableDatabase().delete(getTableName(), null, null);
                getWritableDatabase().setTransactionSuccessful();
            } else {
                getWritableDatabase().beginTransaction();
                val = getWritableDatabase().delete(getTableName(),
                        argument.getWhere(), argument.getWhereArg());
                getWritableDatabase().setTransactionSuccessful();
            }
        } catch (Throwable e) {
            // failures are swallowed; the current count is returned
            return val;
        } finally {
            // Ending without setTransactionSuccessful rolls the delete back, so a failed delete
            // leaves val at -1 and the table unchanged.
            getWritableDatabase().endTransaction();
            WRITE_LOCK.unlock();
        }
        return val;
    }

	/**
	 * Upsert. The update runs first; if it changes no row, values are inserted and the new row id,
	 * or -1 on failure, is returned as an int. Otherwise the same update runs again and its row
	 * count is returned. argument must be non-null.
	 */
	public int update(QueryArgument argument, ContentValues values) {
		try {
			WRITE_LOCK.lock();
            values.put("_lastModified", System.currentTimeMillis());
			int count = getWritableDatabase().update(getTableName(), values,
					argument.getWhere(), argument.getWhereArg());

			if (count == 0) {
				return (int) getWritableDatabase().insert(getTableName(), null,
						values);
			} else {
				return getWritableDatabase().update(getTableName(), values,
						argument.getWhere(), argument.getWhereArg());
			}
		} finally {
			WRITE_LOCK.unlock();
		}
	}

    public ArrayList<T> query(QueryArgument argument) {
        return query(null, argument);
    }

    /**
     * A passed list is cleared and refilled, and that same object is returned; null gets a new
     * list.
     */
    public ArrayList<T> query(ArrayList<T> list, QueryArgument argument) {
        Cursor cursor = null;
        if (list == null) {
            list = new ArrayList<T>();
        } else {
            list.clear();
        }
        try {
            READ_LOCK.lock();
            String[] columns = getColumnNames();
            if (argument == null) {
                // A null argument selects every row with all registered columns.
                cursor = getReadableDatabase().query(getTableName(), columns,
                        null, null, null, null, null);
            } else {
                cursor = getReadableDatabase().query(getTableName(), columns,
                        argument.getWhere(), argument.getWhereArg(),
                        argument.getGroupBy(), argument.getHaving(),
						argument.getOrderBy());
            }
            // readCursor turns each row into a T. The finally block closes the cursor and releases
            // the lock even if readCursor throws.
            while (cursor.moveToNext()) {
                list.add(readCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            READ_LOCK.unlock();
        }
        return list;
    }
}
