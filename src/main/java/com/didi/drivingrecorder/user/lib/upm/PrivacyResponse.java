package com.didi.drivingrecorder.user.lib.upm;

import java.io.Serializable;
import java.util.Map;

public class PrivacyResponse implements Serializable {
    private int errno;
    private String errmsg;
    private Data data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Map<String, DocMap> doc_map;

        public Map<String, DocMap> getDoc_map() {
            return doc_map;
        }
    }

    public static class DocMap implements Serializable {
        private int doc_id;
        private String title;
        private String content;
        private String link_url;
        private String link_text;
        private String agree_btn_text;
        private String disagree_btn_text;

        public int getDoc_id() {
            return doc_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getLink_text() {
            return link_text;
        }

        public String getAgree_btn_text() {
            return agree_btn_text;
        }

        public String getDisagree_btn_text() {
            return disagree_btn_text;
        }
    }
}
