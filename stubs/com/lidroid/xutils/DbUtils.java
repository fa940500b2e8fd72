// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * Entities on SQLite ("xUtils.db"). A table (named after the class, '.' as '_') is made on first use;
 * its columns are the non-static, non-transient fields (of the class and its superclasses) of type String,
 * int, long, boolean, double, float (or their wrappers), Date or byte[]; other fields are not stored.
 * The id is the @Id field, else the field "id" or "_id"; an int/long id is auto-increment.
 */
public class DbUtils {
	private static DbUtils instance;

	private final Context app;
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(Context app) {
		this.app = app;
		this.db = app.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app || !instance.db.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	/**
	 * Unlike xUtils 2, whose finders return null when the entity's table does not exist yet, every
	 * finder here goes through table(), which creates the table, so findAll gives an empty list
	 * and findFirst or findById give null only because no row matches.
	 */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		List<T> list = query(t, " WHERE \"" + t.id.getName() + "\" = ? LIMIT 1", new String[] { WhereBuilder.arg(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return findAll(selector, "");
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(table(entityType), "", null);
	}

	private <T> List<T> findAll(Selector selector, String limit) throws DbException {
		WhereBuilder where = selector.getWhere();
		String sql = where == null ? "" : " WHERE " + where.getSql();
		if (selector.getOrderBy().length() > 0) {
			sql += " ORDER BY " + selector.getOrderBy();
		}
		return query(table(selector.getEntityType()), sql + limit, where == null ? null : where.getArgs());
	}

	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Inserts the entity and sets the new auto-increment id on it. */
	public boolean saveBindingId(Object entity) throws DbException {
		Table t = table(entity.getClass());
		long rowId = insert(entity);
		if (t.auto) {
			if (rowId < 0) {
				return false;
			}
			try {
				Class<?> type = t.id.getType();
				t.id.set(entity, type == int.class || type == Integer.class ? (Object) Integer.valueOf((int) rowId) : Long.valueOf(rowId));
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
		return true;
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveBindingId(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes all columns of the row with the entity's id. */
	public void update(Object entity) throws DbException {
		Table t = table(entity.getClass());
		StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
		Object[] args = new Object[t.columns.size() + 1];
		for (int i = 0; i < t.columns.size(); i++) {
			sql.append(i > 0 ? ", \"" : "\"").append(t.columns.get(i).getName()).append("\" = ?");
			args[i] = value(t.columns.get(i), entity);
		}
		args[args.length - 1] = value(t.id, entity);
		exec(sql.append(" WHERE \"").append(t.id.getName()).append("\" = ?").toString(), args);
	}

	public void delete(Object entity) throws DbException {
		Table t = table(entity.getClass());
		deleteById(entity.getClass(), value(t.id, entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		exec("DELETE FROM \"" + t.name + "\" WHERE \"" + t.id.getName() + "\" = ?", new Object[] { WhereBuilder.arg(idValue) });
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		exec("DELETE FROM \"" + table(entityType).name + "\" WHERE " + whereBuilder.getSql(), whereBuilder.getArgs());
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		exec("DELETE FROM \"" + table(entityType).name + "\"", new Object[0]);
	}

	public synchronized void dropTable(Class<?> entityType) throws DbException {
		exec("DROP TABLE IF EXISTS \"" + table(entityType).name + "\"", new Object[0]);
		tables.remove(entityType);
	}

	// ---- internals

	private static final class Table {
		Class<?> type;
		String name;
		Field id;
		boolean auto;
		final List<Field> columns = new ArrayList<Field>(); // without the id
	}

	private synchronized Table table(Class<?> type) throws DbException {
		Table t = tables.get(type);
		if (t != null) {
			return t;
		}
		t = new Table();
		t.type = type;
		// xUtils 2 would take the name from an @Table annotation when one is present; here no
		// annotation but @Id is read, so @Table, @Column, @Transient, @NoAutoIncrement and the
		// rest have no effect.
		t.name = type.getName().replace('.', '_');
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Fields whose type has no mapping in sqlType are left out of the table without
				// error, and that includes char, short and byte fields, which xUtils 2 converts
				// and stores.
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				if (f.getAnnotation(Id.class) != null || (t.id == null && (f.getName().equals("id") || f.getName().equals("_id")))) {
					if (t.id != null && t.id.getAnnotation(Id.class) == null) {
						t.columns.add(t.id);
					}
					t.id = f;
				} else {
					t.columns.add(f);
				}
			}
		}
		if (t.id == null) {
			throw new DbException("no id field in " + type.getName());
		}
		Class<?> idType = t.id.getType();
		// Any int or long id becomes AUTOINCREMENT and is never written by insert, whereas xUtils
		// 2 lets @NoAutoIncrement keep an id the caller assigns.
		t.auto = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (\"")
				.append(t.id.getName()).append(t.auto ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + sqlType(idType) + " PRIMARY KEY");
		for (Field f : t.columns) {
			sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
		}
		exec(sql.append(")").toString(), new Object[0]);
		tables.put(type, t);
		return t;
	}

	private static String sqlType(Class<?> c) {
		if (c == String.class) {
			return "TEXT";
		}
		if (c == double.class || c == Double.class || c == float.class || c == Float.class) {
			return "REAL";
		}
		if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == boolean.class || c == Boolean.class
				|| Date.class.isAssignableFrom(c)) {
			return "INTEGER";
		}
		return c == byte[].class ? "BLOB" : null;
	}

	private static Object value(Field f, Object entity) throws DbException {
		try {
			Object v = f.get(entity);
			return v instanceof Date ? (Object) ((Date) v).getTime() : v;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Inserts; an auto-increment id is left to SQLite. Returns the row id. */
	private long insert(Object entity) throws DbException {
		Table t = table(entity.getClass());
		List<Field> fields = new ArrayList<Field>(t.columns);
		if (!t.auto) {
			fields.add(0, t.id);
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : fields) {
			names.append(names.length() > 0 ? ", \"" : "\"").append(f.getName()).append('"');
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		String sql = fields.isEmpty() ? "INSERT INTO \"" + t.name + "\" DEFAULT VALUES"
				: "INSERT INTO \"" + t.name + "\" (" + names + ") VALUES (" + marks + ")";
		try {
			SQLiteStatement statement = db.compileStatement(sql);
			try {
				for (int i = 0; i < fields.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, value(fields.get(i), entity));
				}
				return statement.executeInsert();
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			db.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Table t, String tail, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM \"" + t.name + "\"" + tail, args);
			List<Field> fields = new ArrayList<Field>(t.columns);
			fields.add(t.id);
			Constructor<?> constructor = null;
			while (cursor.moveToNext()) {
				if (constructor == null) {
					constructor = t.type.getDeclaredConstructor();
					constructor.setAccessible(true);
				}
				Object entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, read(cursor, i, f.getType()));
					}
				}
				list.add((T) entity);
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		}
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return c.getLong(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) == 1;
		}
		if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		}
		if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		}
		if (type == byte[].class) {
			return c.getBlob(i);
		}
		try {
			return type.getConstructor(long.class).newInstance(c.getLong(i)); // java.util.Date and its subclasses
		} catch (Exception e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}
}
