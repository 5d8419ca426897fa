/*
 * Pairs a local image or video path, fixed at construction, with a selection flag that can change.
 */
package com.brileno.ubisyssafety.domain;

/**
 * 分享列表中的本地图片或视频
 */
public class ShareVideoImgBean {
    /** 文件路径 */
    private String url;
    /** 是否选中 */
    private boolean check;

    public ShareVideoImgBean(String url, boolean check) {
        this.url = url;
        this.check = check;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only the flag can change; the path has no setter.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
