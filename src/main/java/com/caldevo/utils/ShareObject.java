/*
 * Immutable holder for one share item's title, body text and link; the constructor sets all three
 * fields and nothing changes them afterwards.
 */
package com.caldevo.utils;

/**
 * 分享的内容：标题、正文、链接
 */
public class ShareObject {
    private final String title;
    private final String content;
    private final String url;

    public ShareObject(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
