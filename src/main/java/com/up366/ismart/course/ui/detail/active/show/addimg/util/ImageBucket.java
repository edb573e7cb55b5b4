/*
 * Named group of image items together with a count.
 */
package com.up366.ismart.course.ui.detail.active.show.addimg.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
