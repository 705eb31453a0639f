/*
 * Holds the headline status for Starbase: a title, a subtext and a display flag that decides
 * whether they are shown, plus a starbaseLive text that has only a setter. The id is fixed at
 * construction.
 */
package com.velberia.android.velberia.data;

/**
 * The headline status of Starbase and whether it is shown.
 */
public class StarshipStatusManager {
    private final int id;
    private String title;
    private String subtext;
    /**
     * When false, BocaFragment clears the status title and text instead of showing them.
     */
    private boolean display;
    private String starbaseLive;

    public StarshipStatusManager(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setStarbaseLive(String starbaseLive) {
        this.starbaseLive = starbaseLive;
    }
}
