/*
 * Holds one photo's originalPath string, which is null until setOriginalPath is called.
 */
package com.alvilix.bean;

public class PhotoModel{
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }


}
