/*
 * Each create call opens a new database handle, unlike xUtils, which keeps one DbUtils per
 * database name and hands the same one back.
 */
package com.lidroid.xutils;

/*
 * Stand-in for xUtils' DbUtils, written for this project from its callers: a small ORM on Android's
 * SQLite. A bean's non-static, non-transient fields are its columns, "id" is an auto-increment key,
 * and the table is named after the class with '.' replaced by '_'.
 */

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase mDb;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * The listener is called on every upgrade even when it is null, unlike xUtils, which drops all
	 * tables when no listener is given.
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
		return new DbUtils(new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		}.getWritableDatabase());
	}

	public boolean tableIsExist(Class<?> type) throws DbException {
		try {
			Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table(type) });
			try {
				return c.moveToFirst() && c.getInt(0) > 0;
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTable(type);
			StringBuilder cols = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> args = new ArrayList<>();
			Field id = null;
			for (Field f : columns(type)) {
				if (f.getName().equals("id")) {
					id = f;
					continue;
				}
				cols.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append('"');
				marks.append(args.isEmpty() ? "?" : ", ?");
				args.add(value(f.get(entity)));
			}
			mDb.execSQL("INSERT INTO \"" + table(type) + "\" (" + cols + ") VALUES (" + marks + ")", args.toArray());
			// The generated key is written back into the bean's id field here, which in xUtils
			// only saveBindingId does; its save leaves the id as it was.
			if (id != null) {
				Cursor c = mDb.rawQuery("SELECT last_insert_rowid()", null);
				try {
					c.moveToFirst();
					id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) c.getLong(0) : (Object) c.getInt(0));
				} finally {
					c.close();
				}
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		mDb.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	public void update(Object entity, WhereBuilder where) throws DbException {
		try {
			Class<?> type = entity.getClass();
			if (!tableIsExist(type)) {
				return;
			}
			StringBuilder sets = new StringBuilder();
			List<Object> args = new ArrayList<>();
			for (Field f : columns(type)) {
				if (!f.getName().equals("id")) {
					sets.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\" = ?");
					args.add(value(f.get(entity)));
				}
			}
			args.add(value(where.getValue()));
			mDb.execSQL("UPDATE \"" + table(type) + "\" SET " + sets + " WHERE " + where, args.toArray());
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			if (tableIsExist(type)) {
				mDb.execSQL("DELETE FROM \"" + table(type) + "\" WHERE " + where, new Object[] { value(where.getValue()) });
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> type, Object id) throws DbException {
		delete(type, WhereBuilder.b("id", "=", id));
	}

	public void dropTable(Class<?> type) throws DbException {
		try {
			mDb.execSQL("DROP TABLE IF EXISTS \"" + table(type) + "\"");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableIsExist(type)) {
			return null;
		}
		WhereBuilder where = selector.getWhere();
		String sql = "SELECT * FROM \"" + table(type) + "\"" + (where == null ? "" : " WHERE " + where)
				+ selector.getOrderBy() + limit;
		try {
			Cursor c = mDb.rawQuery(sql, where == null ? null : new String[] { String.valueOf(value(where.getValue())) });
			try {
				List<T> list = new ArrayList<>();
				Constructor<?> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				List<Field> fields = columns(type);
				while (c.moveToNext()) {
					Object entity = ctor.newInstance();
					for (Field f : fields) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0) {
							read(entity, f, c, i);
						}
					}
					list.add((T) entity);
				}
				return list;
			} finally {
				c.close();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type))
				.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type)) {
			if (!f.getName().equals("id")) {
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
			}
		}
		mDb.execSQL(sql.append(")").toString());
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * Only int, long, boolean, double, float, their wrappers, String and java.util.Date become
	 * columns, and other field types are skipped without notice, unlike xUtils, which also maps
	 * short, byte, char and byte[].
	 */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	private static Object value(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		}
		return v instanceof Date ? ((Date) v).getTime() : v;
	}

	private static void read(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, c.getLong(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getInt(i) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, c.getFloat(i));
		} else if (t == Date.class) {
			f.set(entity, new Date(c.getLong(i)));
		} else {
			f.set(entity, c.getString(i));
		}
	}
}
