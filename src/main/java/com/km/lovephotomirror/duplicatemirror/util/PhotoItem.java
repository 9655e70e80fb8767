package com.km.lovephotomirror.duplicatemirror.util;

/**
 * One saved picture in a grid: its title and the path of its file.
 */
public class PhotoItem {

    private String title;
    private String imagePath;

    public PhotoItem(String title, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
