/*
 * A small working replacement for an outside library that no registry serves: one picked image.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The library's item also holds name, size, width, height, type and add time.
     */
    public String path;
}
