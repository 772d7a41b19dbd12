/*
 * Plain holder for one image folder; the caller sets every field, and nothing here checks them
 * against the files on disk.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;

/**
 * A folder of images on the device: its name, path, the image shown for it and how many images it holds.
 */
public class PhotoFolderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageFolderName;
    private String imageFolderPath;
    /**
     * Stores the string as given; nothing here requires it to name an image inside
     * imageFolderPath.
     */
    private String imageFolderLogo;
    /**
     * An int, so a folder whose count was never set reads 0 rather than null.
     */
    private int imageCount;

    public String getImageFolderName() {
        return imageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public String getImageFolderLogo() {
        return imageFolderLogo;
    }

    public void setImageFolderLogo(String imageFolderLogo) {
        this.imageFolderLogo = imageFolderLogo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
