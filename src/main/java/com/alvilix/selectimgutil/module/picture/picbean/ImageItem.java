package com.alvilix.selectimgutil.module.picture.picbean;

import java.io.Serializable;

/**
 * 一张选中的图片（本地文件路径）；可序列化，以便整个列表作为 Intent 的 "list" 传给看大图的页面
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
