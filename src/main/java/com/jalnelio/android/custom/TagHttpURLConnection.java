/*
 * Bundles an HTTP connection with a caller-chosen tag and a download listener. The constructor
 * sets all three, setters may replace them, and the class has no logic of its own.
 */
package com.jalnelio.android.custom;

import com.jalnelio.android.baseinteface.DownloadFileListener;

import java.net.HttpURLConnection;

public class TagHttpURLConnection {
	public DownloadFileListener getListener() {
		return this.listener;
	}

	public void setListener(DownloadFileListener listener) {
		this.listener = listener;
	}

	private DownloadFileListener listener;
	private Object tag;
	private HttpURLConnection conn;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public HttpURLConnection getConn() {
		return conn;
	}

	public void setConn(HttpURLConnection conn) {
		this.conn = conn;
	}

	/**
	 * Stores the references as given; nulls are accepted.
	 */
	public TagHttpURLConnection(Object tag, HttpURLConnection conn,
			DownloadFileListener listener) {
		this.tag = tag;
		this.conn = conn;
		this.listener = listener;
	}
}
