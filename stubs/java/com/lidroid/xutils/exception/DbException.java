package com.lidroid.xutils.exception;

// Stand-in for xUtils' DbException, written for this project from its callers.
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
