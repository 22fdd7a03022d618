package com.cybenia.common.model;

/**
 * Notice shown on the login screen, from the init data.
 */
public class LoginNotice {
    private String title;
    private String content;

    public LoginNotice() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
