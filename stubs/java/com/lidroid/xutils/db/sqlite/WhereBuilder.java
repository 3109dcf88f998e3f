package com.lidroid.xutils.db.sqlite;

// Stand-in for xUtils' WhereBuilder, written for this project from its callers: one condition, its value bound as a parameter.
public class WhereBuilder {

	private final String mSql;
	private final Object mValue;

	private WhereBuilder(String column, String op, Object value) {
		mSql = "\"" + column + "\" " + op + " ?";
		mValue = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	public Object getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		return mSql;
	}
}
