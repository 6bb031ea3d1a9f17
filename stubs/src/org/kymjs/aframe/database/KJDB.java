/* Stand-in for the org.kymjs.aframe KJDB class used by this app: a small reflection ORM over android.database.sqlite that saves, updates, deletes and finds plain Java bean entities. Not the library's code. */
package org.kymjs.aframe.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.kymjs.aframe.core.KJException;

/**
 * One instance per database file (context.getDatabasePath(dbName)). The file is opened lazily
 * with Context.openOrCreateDatabase and its user_version is never touched, so a shipped database
 * opens as it is. Before every operation the entity's table is created if missing, and columns
 * missing from an existing table are added with ALTER TABLE.
 * Where and order-by texts are appended to the SQL as given.
 */
public class KJDB {

	private static final String TAG = "KJDB";
	private static final Map<String, KJDB> INSTANCES = new HashMap<String, KJDB>();

	private final Context context;
	private final String dbName;
	private final boolean debug;
	private SQLiteDatabase db;

	private KJDB(Context context, String dbName, boolean debug) {
		this.context = context;
		this.dbName = dbName;
		this.debug = debug;
	}

	/** Returns the cached instance for this database file, creating it on first use. */
	public static synchronized KJDB create(Context context, String dbName, boolean debug) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		String key = app.getDatabasePath(dbName).getAbsolutePath();
		KJDB kjdb = INSTANCES.get(key);
		if (kjdb == null) {
			kjdb = new KJDB(app, dbName, debug);
			INSTANCES.put(key, kjdb);
		}
		return kjdb;
	}

	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			File file = context.getDatabasePath(dbName);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		}
		return db;
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private void exec(String sql, Object[] args) {
		debugSql(sql);
		if (args == null) {
			db().execSQL(sql);
		} else {
			db().execSQL(sql, args);
		}
	}

	/** Creates the entity's table when missing and adds any columns the table lacks. */
	private TableInfo checkTableExist(Class<?> type) {
		TableInfo info = TableInfo.get(type);
		Set<String> existing = new HashSet<String>();
		Cursor c = db().rawQuery("PRAGMA table_info(" + TableInfo.quote(info.tableName) + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				existing.add(c.getString(nameIndex).toLowerCase(Locale.US));
			}
		} finally {
			c.close();
		}
		if (existing.isEmpty()) {
			if (info.columns.isEmpty()) {
				throw new KJException("the class " + type.getName() + " has no storable field");
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(TableInfo.quote(info.tableName)).append(" (");
			for (int i = 0; i < info.columns.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(info.columnDefinition(info.columns.get(i)));
			}
			sql.append(")");
			exec(sql.toString(), null);
		} else {
			for (TableInfo.Column col : info.columns) {
				if (!existing.contains(col.name.toLowerCase(Locale.US))) {
					exec("ALTER TABLE " + TableInfo.quote(info.tableName) + " ADD COLUMN "
							+ TableInfo.quote(col.name) + " " + col.sqlType, null);
				}
			}
		}
		return info;
	}

	/** Inserts the entity; an unset (0) integer id is left to SQLite. A Collection saves each element. */
	public synchronized void save(Object entity) {
		if (entity == null) {
			return;
		}
		if (entity instanceof Collection) {
			for (Object e : (Collection<?>) entity) {
				save(e);
			}
			return;
		}
		TableInfo info = checkTableExist(entity.getClass());
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (TableInfo.Column col : info.columns) {
			if (col == info.id && info.idIsInteger() && ((Number) info.get(entity, col)).longValue() == 0) {
				continue;
			}
			if (args.size() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(TableInfo.quote(col.name));
			marks.append('?');
			args.add(info.sqlValue(entity, col));
		}
		if (args.isEmpty()) {
			exec("INSERT INTO " + TableInfo.quote(info.tableName) + " DEFAULT VALUES", null);
		} else {
			exec("INSERT INTO " + TableInfo.quote(info.tableName) + " (" + names + ") VALUES ("
					+ marks + ")", args.toArray());
		}
	}

	/** Updates the row whose id equals the entity's id. */
	public synchronized void update(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		TableInfo.Column id = info.requireId();
		updateRows(entity, TableInfo.quote(id.name) + " = ?", String.valueOf(info.get(entity, id)));
	}

	/** Updates every row matching the where text (all rows when it is null or empty). */
	public synchronized void update(Object entity, String where) {
		updateRows(entity, isEmpty(where) ? null : where, null);
	}

	private void updateRows(Object entity, String where, Object whereArg) {
		TableInfo info = checkTableExist(entity.getClass());
		StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.quote(info.tableName))
				.append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (TableInfo.Column col : info.columns) {
			if (col == info.id) {
				continue;
			}
			if (args.size() > 0) {
				sql.append(", ");
			}
			sql.append(TableInfo.quote(col.name)).append(" = ?");
			args.add(info.sqlValue(entity, col));
		}
		if (args.isEmpty()) {
			return;
		}
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		if (whereArg != null) {
			args.add(whereArg);
		}
		exec(sql.toString(), args.toArray());
	}

	/** Deletes the row whose id equals the entity's id. */
	public synchronized void delete(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		deleteById(entity.getClass(), info.get(entity, info.requireId()));
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		TableInfo info = checkTableExist(clazz);
		exec("DELETE FROM " + TableInfo.quote(info.tableName) + " WHERE "
				+ TableInfo.quote(info.requireId().name) + " = ?",
				new Object[] { String.valueOf(id) });
	}

	/** Deletes the rows matching the where text; a null or empty where deletes all rows. */
	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		TableInfo info = checkTableExist(clazz);
		exec("DELETE FROM " + TableInfo.quote(info.tableName)
				+ (isEmpty(where) ? "" : " WHERE " + where), null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		TableInfo info = checkTableExist(clazz);
		String sql = "SELECT * FROM " + TableInfo.quote(info.tableName)
				+ (isEmpty(where) ? "" : " WHERE " + where)
				+ (isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
		return query(info, clazz, sql, null);
	}

	/** The entity whose id equals id, or null. */
	public synchronized <T> T findById(Object id, Class<T> clazz) {
		TableInfo info = checkTableExist(clazz);
		String sql = "SELECT * FROM " + TableInfo.quote(info.tableName) + " WHERE "
				+ TableInfo.quote(info.requireId().name) + " = ? LIMIT 1";
		List<T> list = query(info, clazz, sql, new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Runs the SQL as given. Statements that return rows (SELECT, PRAGMA, WITH) are queried and
	 * their result discarded; anything else (e.g. UPDATE) is executed.
	 */
	public synchronized void findDbModelBySQL(String sql) {
		String head = sql.trim().toLowerCase(Locale.US);
		if (head.startsWith("select") || head.startsWith("pragma") || head.startsWith("with")) {
			debugSql(sql);
			Cursor c = db().rawQuery(sql, null);
			try {
				c.moveToFirst();
			} finally {
				c.close();
			}
		} else {
			exec(sql, null);
		}
	}

	private <T> List<T> query(TableInfo info, Class<T> clazz, String sql, String[] args) {
		debugSql(sql);
		List<T> result = new ArrayList<T>();
		Cursor c = db().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				Object entity = info.newInstance();
				info.fill(entity, c);
				result.add(clazz.cast(entity));
			}
		} finally {
			c.close();
		}
		return result;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
