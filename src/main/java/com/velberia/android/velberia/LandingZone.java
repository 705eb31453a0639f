/*
 * Holds one landing zone as read from JSON by Gson, each private field bound to its key through
 * @SerializedName, so "custom_icon" and "icon_name" fill customIcon and iconName; there are
 * getters but no setters.
 */
package com.velberia.android.velberia;

import com.google.gson.annotations.SerializedName;

public class LandingZone {
  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  @SerializedName("abbrev")
  private String abbrev;

  @SerializedName("location")
  private String location;

  @SerializedName("custom_icon")
  private boolean customIcon;

  @SerializedName("icon_name")
  private String iconName;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getAbbrev() {
    return abbrev;
  }

  public String getLocation() {
    return location;
  }

  public boolean isCustomIcon() {
    return customIcon;
  }

  public String getIconName() {
    return iconName;
  }
}
