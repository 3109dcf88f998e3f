/*
 * Moves files over HTTP with plain HttpURLConnection: upload streams local files as a multipart
 * POST and reports progress, download copies a URL's body into a local file, and
 * getConnInputStream hands back a raw response stream. Progress, success and failure reach the
 * caller through listener callbacks on the calling thread, and each method blocks until its
 * transfer ends. Each running download is registered in a shared list with its tag and listener,
 * which lets cancelDownload, called from another thread, find and disconnect it. download removes
 * its entry however it ends. getInstance must run once before download or cancelDownload, because
 * it also creates that list.
 */
package com.jalnelio.android.util;

import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.baseinteface.UploadFileListener;
import com.jalnelio.android.bean.param.FormFile;
import com.jalnelio.android.custom.TagHttpURLConnection;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件下载、上传工具类
 * 
 *
 */
public class HttpForFileUtil
{
	
	private static HttpForFileUtil mInstance;
	
	/**
	 * Shared by every download call and by cancelDownload; a CopyOnWriteArrayList lets
	 * cancelDownload iterate a snapshot while download threads add and remove entries.
	 */
	private static List<TagHttpURLConnection> mDownloadConnList;
	
	private HttpForFileUtil()
	{
	};
	
	/**
	 * Creates the singleton and, in the same step, the download registry, so the list exists only
	 * after the first call.
	 */
	public static HttpForFileUtil getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new HttpForFileUtil();
			mDownloadConnList = new CopyOnWriteArrayList<TagHttpURLConnection>();
		}
		return mInstance;
	}
	
	// 上传连接超时20s
	private static final int UPLOAD_TIME_OUT = 20 * 1000;
	
	// multipart分隔符
	private static final String BOUNDARY = "---------------------------7da2137580612";
	
	/**
	 * 上传文件
	 * 
	 * @param path 文件路径
	 */
	public void upload(UploadFileListener listener, boolean isImg, String... path)
	{
		// Zero paths give an empty array: no file part and no closing boundary are written, yet
		// the request is still sent and its response reported.
		FormFile[] uploadFiles = path2File(path);
		StringBuilder textEntity;
		
		Map<String, String> params = new HashMap<String, String>();
		textEntity = new StringBuilder();
		
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			textEntity.append("--");
			textEntity.append(BOUNDARY);
			textEntity.append("\r\n");
			textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
			textEntity.append(entry.getValue());
			textEntity.append("\r\n");
		}
		
		HttpURLConnection conn = null;
		OutputStream outStream = null;
		try
		{
			URL url = new URL((isImg ? "http://api.app.example:8089/app/api/common/uploadImg"
					: "http://api.app.example:8089/app/api/common/uploadFile"));
			
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setDoInput(true);//允许输入流
			conn.setDoOutput(true);//允许输出流
			conn.setUseCaches(false);//不允许使用缓存
			conn.setConnectTimeout(UPLOAD_TIME_OUT);
			conn.setRequestMethod("POST");//请求方式
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Connection", "Keep-Alive");//维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			
			outStream = conn.getOutputStream();
			
			// The body starts with a CRLF, then the text parts, then one part per file.
			outStream.write("\r\n".getBytes());
			outStream.write(textEntity.toString().getBytes());
			
			// totalSize is summed before any bytes are sent, so every onLoading call reports
			// against the size of all files; e.g. files of 3000 and 1000 bytes give totalSize
			// 4000, and after the first 1024-byte chunk the listener gets onLoading(1024, 4000).
			long totalSize = 0l; //文件大小
			long currentLength = 0l;//已经上传多少
			if (uploadFiles.length != 0)
			{
				for (FormFile form : uploadFiles)
				{
					totalSize += form.getFileLength();
				}
				for (FormFile uploadFile : uploadFiles)
				{
					// 文件
					StringBuilder fileEntity = new StringBuilder();
					fileEntity.append("-----------------------------7da2137580612" + "\r\n");
					fileEntity.append("Content-Disposition: form-data;");
					fileEntity.append("name=\"" + uploadFile.getParameterName() + "\";");
					fileEntity.append("filename=\"" + uploadFile.getFilename() + "\"\r\n");
					fileEntity.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
					outStream.write(fileEntity.toString().getBytes());
					// A file with an input stream is copied in 1024-byte chunks with progress
					// after each chunk; otherwise its byte array is written in one go with no
					// progress call.
					if (uploadFile.getInStream() != null)
					{
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = uploadFile.getInStream().read(buffer, 0, 1024)) != -1)
						{
							outStream.write(buffer, 0, len);
							currentLength += len * 1;
							listener.onLoading(currentLength, totalSize);
						}
						uploadFile.getInStream().close();
					}
					else
					{
						outStream.write(uploadFile.getData(), 0, uploadFile.getData().length);
					}
					outStream.write("\r\n".getBytes());
				}
				// 写结束boundary
				outStream.write("-----------------------------7da2137580612--\r\n".getBytes());
			}
			
			// 响应是200成功
			int response = conn.getResponseCode();
			// getResponseCode sends the request and waits; only a 200 with a readable body reaches
			// onFinish, while a 200 whose body cannot be read, or any other code, goes to
			// onFailure with that code and a null exception.
			if (response == 200)
			{
				String json = getStringFromConnection(conn);
				if (json != null)
				{
					listener.onFinish(json);
				}
				else
				{
					listener.onFailure(response, null);
				}
			}
			else
			{
				listener.onFailure(response, null);
			}
			outStream.close();
			
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			// Every exception is reported as onFailure with code 0, so a 0 code means no HTTP
			// status was obtained.
			listener.onFailure(0, e);
		} catch (ProtocolException e)
		{
			e.printStackTrace();
			listener.onFailure(0, e);
		} catch (IOException e)
		{
			e.printStackTrace();
			listener.onFailure(0, e);
		} catch (Exception e)
		{
			e.printStackTrace();
			listener.onFailure(0, e);
		} finally
		{
			// Runs on every path; closeQuietly swallows close errors, so each file stream is still
			// closed and the connection still disconnected.
			closeQuietly(outStream);
			for (FormFile uploadFile : uploadFiles)
			{
				closeQuietly(uploadFile.getInStream());
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Ignores null and prints rather than throws IOException, so a failed close inside a finally
	 * block cannot replace the earlier outcome or stop the remaining cleanup.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从HttpURLConnection获取字符串
	 */
	private String getStringFromConnection(HttpURLConnection connection)
	{
		// Reads the whole body line by line and joins lines with no separator, so "a\nb" becomes
		// "ab"; the reader uses the platform default charset, and null is returned if reading
		// fails, which upload treats as a failure.
		String result = null;
		try
		{
			InputStream in = connection.getInputStream();
			
			// 下面对获取到的输入流进行读取
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
			StringBuffer str = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null)
			{
				str.append(line);
			}
			
			result = new String(str);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Wraps each path in a FormFile with the form field name "myFile", keeping the input order, so
	 * every uploaded part uses that same field name.
	 */
	private FormFile[] path2File(String... path)
	{
		FormFile[] formFiles = new FormFile[path.length];
		for (int i = 0; i < path.length; i++)
		{
			File file = new File(path[i]);
			FormFile formFile = new FormFile(file, "myFile");
			formFiles[i] = formFile;
		}
		return formFiles;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param urlPath 下载地址
	 * @param saveFile 存储到本地的文件
	 */
	public void download(String urlPath, File saveFile, Object tag, DownloadFileListener listener)
	{
		{
			TagHttpURLConnection httpConn = null;
			HttpURLConnection urlConn = null;
			InputStream inStream = null;
			FileOutputStream outStream = null;
			try
			{
				URL url = new URL(urlPath);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoInput(true);
				urlConn.connect();
				
				// The connection is registered only after connect succeeds, so cancelDownload
				// cannot see a download that is still connecting; if connecting fails, httpConn
				// stays null and the removal in finally finds nothing.
				TagHttpURLConnection newConn = new TagHttpURLConnection(tag, urlConn, listener);
				mDownloadConnList.add(newConn);
				httpConn = newConn;
				
				inStream = urlConn.getInputStream();
				
				// getContentLength returns -1 when the server sends no length, and onLoading then
				// receives -1 as the total.
				int lengthOfFile = urlConn.getContentLength();
				
				outStream = new FileOutputStream(saveFile);
				byte[] buf = new byte[2048];
				int len = 0;
				long cur = 0l;
				while ((len = inStream.read(buf)) != -1)
				{
					outStream.write(buf, 0, len);
					cur += len * 1;
					listener.onLoading(cur, lengthOfFile);
					
				}
				// Closed before onFinish so the file is complete on disk when the listener reads
				// it; the later closeQuietly on the same stream is then harmless.
				outStream.close();
				listener.onFinish(saveFile);
			} catch (Exception e)
			{
				e.printStackTrace();
				// Any exception, from opening the URL to writing the file, is reported as
				// onFailure with code 0.
				listener.onFailure(0, e);
			} finally
			{
				// Runs on every exit, so the registry only holds downloads still in progress.
				mDownloadConnList.remove(httpConn);
				closeQuietly(outStream);
				closeQuietly(inStream);
				if (urlConn != null)
				{
					urlConn.disconnect();
				}
			}
		}
	}
	
	/**
	 * Matches entries by tag with equals, so one tag can cancel several downloads at once; entries
	 * with a null tag or connection are skipped. Each match is disconnected on a new thread so the
	 * caller does not wait on the teardown, and its listener gets onCancel at once on the calling
	 * thread.
	 */
	public void cancelDownload(Object tag)
	{
		for (final TagHttpURLConnection httpConn : mDownloadConnList)
		{
			if (httpConn != null && httpConn.getTag() != null && httpConn.getConn() != null)
			{
				if (httpConn.getTag().equals(tag))
				{
					new Thread()
					{
						public void run()
						{
							httpConn.getConn().disconnect();
						};
					}.start();
					
					if (httpConn.getListener() != null)
					{
						httpConn.getListener().onCancel();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the response stream of a new connection, or null when the URL is malformed or
	 * connecting fails; the caller owns the stream and must close it, and the connection is not
	 * registered for cancellation.
	 */
	public static InputStream getConnInputStream(String urlString)
	{
		try
		{
			URL url = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			
			urlConn.connect();
			return urlConn.getInputStream();
		} catch (MalformedURLException e)
		{
			System.out.println("[getNetWorkBitmap->]MalformedURLException");
			e.printStackTrace();
		} catch (IOException e)
		{
			System.out.println("[getNetWorkBitmap->]IOException");
			e.printStackTrace();
		}
		
		return null;
	}
	
}
