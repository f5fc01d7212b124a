/*
 * Holds one face picture entry: a description plus either an image path or an integer image id,
 * depending on which constructor is used. The field that constructor leaves out keeps its default,
 * null or 0.
 */
package com.renmevo.yyhl.model;

public class FacePic {
    private String dec;
    private String imgPath;
    private int imageId;

    public FacePic() {

    }

    public FacePic(String dec, String imgPath) {
        this.dec = dec;
        this.imgPath = imgPath;
    }

    public FacePic(String dec, int imageId) {
        this.dec = dec;
        this.imageId = imageId;
    }

    /**
     * Returns the imgPath field. It is null when the object was built with the image id
     * constructor.
     */
    public String getImagePath() {
        return imgPath;
    }

    public void setImagePath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
