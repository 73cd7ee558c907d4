/*
 * A small working replacement for an outside library that no registry serves: the image
 * picker's settings. ImageGridActivity returns one image, uncropped, whatever they say.
 */
package com.lzy.imagepicker;

public class ImagePicker {

    private static ImagePicker instance;

    private boolean crop;
    private int selectLimit = 1;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
