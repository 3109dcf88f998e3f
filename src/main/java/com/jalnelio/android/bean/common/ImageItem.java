/*
 * Holds two paths for one image: the image itself and its thumbnail.
 */
package com.jalnelio.android.bean.common;

public class ImageItem
{
	public String imagePath;
	public String thumbnailPath;
}
