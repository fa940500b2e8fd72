// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A WHERE clause whose values are kept apart as SQL parameters. */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		return append("OR", columnName, op, value);
	}

	private WhereBuilder append(String join, String columnName, String op, Object value) {
		if (join != null && sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		op = op.trim();
		sql.append('"').append(columnName).append('"');
		if (value == null) {
			sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(arg(value));
		}
		return this;
	}

	/** A value as SQLite stores it for DbUtils: booleans as 1/0, dates as milliseconds. */
	public static String arg(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		return value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value);
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
