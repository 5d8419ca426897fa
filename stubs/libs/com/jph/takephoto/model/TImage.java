// Replacement (stubs/) for TakePhoto's TImage: one picked picture, a file of the app.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String path) {
        // no compression is done: the compressed picture is the original
        this.originalPath = path;
        this.compressPath = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
