/*
 * Plain holder for one named group of images; count is set independently of imageList.
 */
package com.alvilix.selectimgutil.module.picture.picbean;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
