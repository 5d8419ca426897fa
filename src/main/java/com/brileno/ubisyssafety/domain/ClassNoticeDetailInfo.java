/*
 * Read-only model of a class notice detail response: a status and message wrapper around one
 * DataBean with the notice text, sender, counters and flags as strings, plus a list of image
 * buckets. There are no setters, so values arrive by direct field population, and for images also
 * through the Parcel creator. Only the image bucket type is Parcelable, so an image list can be
 * handed to another component without the rest of the detail.
 */
package com.brileno.ubisyssafety.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 班级通知详情（nclass/getinfodetail）：正文与图片
 */
public class ClassNoticeDetailInfo {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msgid;
        private String title;
        private String content;
        private String senddeptname;
        private String ctime;
        private String url;
        /**
         * Counters and flags such as likenum, isliked, clicknum and iffav stay raw strings;
         * callers must parse or compare them as text.
         */
        private String likenum;
        private String isliked;
        private String clicknum;
        private String iffav;
        /**
         * Declared as ArrayList of a Parcelable type, so it can go straight into an Intent as a
         * parcelable array list extra.
         */
        private ArrayList<BucketsBean> buckets;

        public String getMsgid() {
            return msgid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSenddeptname() {
            return senddeptname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUrl() {
            return url;
        }

        public String getLikenum() {
            return likenum;
        }

        public String getIsliked() {
            return isliked;
        }

        public String getClicknum() {
            return clicknum;
        }

        public String getIffav() {
            return iffav;
        }

        public ArrayList<BucketsBean> getBuckets() {
            return buckets;
        }

        /** 一张图片 */
        public static class BucketsBean implements Parcelable {
            private String url;

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                // The parcel carries no file descriptors, so no content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Only url is written; createFromParcel must read the same fields in the same
                // order, or a rebuilt bucket gets wrong values.
                dest.writeString(url);
            }

            /**
             * Parcel looks up this public static CREATOR field by name when it unparcels a bucket,
             * so the name and modifiers must stay.
             */
            public static final Creator<BucketsBean> CREATOR = new Creator<BucketsBean>() {
                @Override
                public BucketsBean createFromParcel(Parcel source) {
                    // Uses the implicit no-arg constructor and sets the private field directly,
                    // which code inside the class may do.
                    BucketsBean bean = new BucketsBean();
                    bean.url = source.readString();
                    return bean;
                }

                @Override
                public BucketsBean[] newArray(int size) {
                    // Gives Parcel a typed array to fill; its elements start as null.
                    return new BucketsBean[size];
                }
            };
        }
    }
}
