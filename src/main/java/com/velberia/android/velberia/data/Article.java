/*
 * Holds one news article as five strings, with no constructor arguments and no parceling. Every
 * field is null until its setter runs, and the date is never parsed, so its format is whatever the
 * caller stored.
 */
package com.velberia.android.velberia.data;

/**
 * A news article; the date is kept as the text that is shown.
 */
public class Article {
    private String title;
    private String date;
    private String source;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
