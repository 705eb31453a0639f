/*
 * Holds one video's title, image, url and date as plain strings; the id is fixed at construction
 * and has no getter. No text is parsed or checked here.
 */
package com.velberia.android.velberia.data;

/**
 * A Starship video; the date is kept as the text that is shown.
 */
public class Video {
    private final int id;
    private String title;
    private String image;
    private String url;
    /**
     * Being text, the date cannot be used as it stands to sort or compare videos by time.
     */
    private String date;

    public Video(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
