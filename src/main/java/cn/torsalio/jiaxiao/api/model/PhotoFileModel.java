/*
 * Describes one image for the chooser's list: its id, name and path, its add and edit dates and
 * its location as strings, and a selected flag.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;

/**
 * An image on the device as listed in the image chooser, and whether it is selected.
 */
public class PhotoFileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageId;
    private String imageName;
    private String imagePath;
    /**
     * The dates are kept as text exactly as set; nothing here parses or compares them, so their
     * format is whatever the caller stored.
     */
    private String imageAddDate;
    private String imageEditDate;
    /**
     * Latitude and longitude are also kept as text, and stay null when never set.
     */
    private String imageLat;
    private String imageLon;
    /**
     * Defaults to false, so a new model starts unselected; its getter is named getImageSelected,
     * not isImageSelected.
     */
    private boolean imageSelected;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageAddDate() {
        return imageAddDate;
    }

    public void setImageAddDate(String imageAddDate) {
        this.imageAddDate = imageAddDate;
    }

    public String getImageEditDate() {
        return imageEditDate;
    }

    public void setImageEditDate(String imageEditDate) {
        this.imageEditDate = imageEditDate;
    }

    public String getImageLat() {
        return imageLat;
    }

    public void setImageLat(String imageLat) {
        this.imageLat = imageLat;
    }

    public String getImageLon() {
        return imageLon;
    }

    public void setImageLon(String imageLon) {
        this.imageLon = imageLon;
    }

    public boolean getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }
}
