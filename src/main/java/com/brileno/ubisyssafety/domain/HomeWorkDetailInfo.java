/*
 * Read-only model of a homework detail response: a status plus a DataBean with finished and
 * unfinished counts, the content text, attachment buckets and a per-student completion list.
 * Everything has only getters, so the data arrives through deserialization into the private
 * fields.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * 作业详情（work/gethwdetail）：内容、图片与声音、学生完成情况
 */
public class HomeWorkDetailInfo {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * finished and unfinish are stored apart from students; nothing here keeps them in step
         * with the counts that list would give.
         */
        private String finished;
        private String unfinish;
        private String content;
        private List<BucketsBean> buckets;
        private List<StudentsBean> students;

        public String getFinished() {
            return finished;
        }

        public String getUnfinish() {
            return unfinish;
        }

        public String getContent() {
            return content;
        }

        public List<BucketsBean> getBuckets() {
            return buckets;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        /** 附件：type为img（图片）或wav（声音） */
        public static class BucketsBean {
            /**
             * type is a raw string; this class does not enforce the img or wav values, so any
             * other value passes through unchanged.
             */
            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class StudentsBean {
            /**
             * isfinished is a string flag and rtime a string time; neither is parsed or checked
             * here.
             */
            private String isfinished;
            private String studentname;
            private String rtime;

            public String getIsfinished() {
                return isfinished;
            }

            public String getStudentname() {
                return studentname;
            }

            public String getRtime() {
                return rtime;
            }
        }
    }
}
