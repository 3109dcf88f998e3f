/*
 * Groups images under a bucket name; count is a separate field and is not derived from imageList.
 */
package com.jalnelio.android.bean.common;

import java.util.List;

public class ImageBucket
{
	public String bucketName;
	public int count;
	public List<ImageItem> imageList;
}
