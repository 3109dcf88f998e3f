/*
 * Holds a query's type, condition and order; unlike xUtils, each orderBy replaces earlier ones.
 */
package com.lidroid.xutils.db.sqlite;

// Stand-in for xUtils' Selector, written for this project from its callers.
public class Selector {

	private final Class<?> mType;
	private WhereBuilder mWhere;
	private String mOrderBy = "";

	private Selector(Class<?> type) {
		mType = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		mWhere = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		mOrderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Class<?> getEntityType() {
		return mType;
	}

	public WhereBuilder getWhere() {
		return mWhere;
	}

	public String getOrderBy() {
		return mOrderBy;
	}
}
