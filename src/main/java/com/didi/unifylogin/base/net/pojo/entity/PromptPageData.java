package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page the passport asks the app to show: a title and its lines.
 */
public class PromptPageData implements Serializable {
    private String title;
    private List<PromptContent> contents;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContents(List<PromptContent> contents) {
        this.contents = contents;
    }
}
