package com.velberia.android.velberia.data;

/**
 * A status line of Starbase, with a link to its source.
 */
public class StarshipStatus {
    /**
     * Only the id is set at construction; title and url stay null, and confirmed false, until set.
     */
    private final int id;
    private String title;
    private String url;
    private boolean confirmed;

    public StarshipStatus(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
