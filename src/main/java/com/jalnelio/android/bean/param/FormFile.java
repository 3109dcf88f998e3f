/*
 * Describes one file for a multipart upload: the form parameter name, the file, and an input
 * stream opened on that file at construction.
 */
package com.jalnelio.android.bean.param;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;

public class FormFile
{
	private File file;
	private String parameterName;
	private InputStream inStream;
	
	public FormFile(File file, String parameterName)
	{
		this.file = file;
		this.parameterName = parameterName;
		try
		{
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * File.length gives 0 when the file does not exist.
	 */
	public long getFileLength()
	{
		return file.length();
	}
	
	public String getFilename()
	{
		return file.getName();
	}
	
	public String getContentType()
	{
		// Guesses the type from the extension, so "a.png" gives "image/png"; a name it does not
		// recognise returns null and falls back to the generic binary type.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "application/octet-stream" : type;
	}
	
	public byte[] getData()
	{
		return new byte[0];
	}
	
	public String getParameterName()
	{
		return parameterName;
	}
	
	public InputStream getInStream()
	{
		return inStream;
	}
}
