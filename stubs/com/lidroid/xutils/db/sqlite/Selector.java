// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

/**
 * Unlike xUtils's Selector, this stub has no limit or offset and its toString builds no SQL;
 * callers read getWhere and getOrderBy.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** A second where() is joined with AND. */
	public Selector where(String columnName, String op, Object value) {
		where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		return where(columnName, op, value);
	}

	public Selector or(String columnName, String op, Object value) {
		where = where == null ? WhereBuilder.b(columnName, op, value) : where.or(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(columnName).append(desc ? "\" DESC" : "\"");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhere() {
		return where;
	}

	public String getOrderBy() {
		return orderBy.toString();
	}
}
