/*
 * Holds one launch record that Gson builds from the widget's cached JSON list, with each private
 * field bound to its camelCase key and read through a getter. LaunchWidget uses liftoffTime to
 * pick the next launch and to format the date, and status and netPrecision to choose the date
 * style. It uses thumbnail, configName, lspName, padName and locationName to fill the widget's
 * image and text.
 */
package com.velberia.android.velberia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Launch {
  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  @SerializedName("nameForSearch")
  private String nameForSearch;

  /**
   * Like the other int fields, this keeps Java's default of 0 when the key is missing from the
   * JSON.
   */
  @SerializedName("configID")
  private int configID;

  @SerializedName("configName")
  private String configName;

  @SerializedName("configNameForSearch")
  private String configNameForSearch;

  /**
   * When this is null or empty, the widget shows its bundled default rocket image instead of
   * loading a URL.
   */
  @SerializedName("thumbnail")
  private String thumbnail;

  @SerializedName("image")
  private String image;

  /**
   * LaunchWidget switches on this status's id: 0 gives a NET date at netPrecision, 1 gives a NET
   * day, and any higher id gives a full date and time; ids 0 and 1 also keep the string's own
   * offset.
   */
  @SerializedName("status")
  private LaunchStatus status;

  /**
   * Read only when the status id is 0; "Quarter", "Half", "Year" and "Decade" are recognised, and
   * null or any other value means month precision.
   */
  @SerializedName("netPrecision")
  private String netPrecision;

  /**
   * Parsed as an ISO-8601 date-time with an offset or zone, both to find the first future launch
   * and to build the date text.
   */
  @SerializedName("liftoffTime")
  private String liftoffTime;

  @SerializedName("locationKey")
  private String locationKey;

  @SerializedName("locationName")
  private String locationName;

  @SerializedName("locationNameForSearch")
  private String locationNameForSearch;

  @SerializedName("padID")
  private int padID;

  @SerializedName("padName")
  private String padName;

  @SerializedName("lspID")
  private int lspID;

  @SerializedName("lspName")
  private String lspName;

  @SerializedName("lspNameForSearch")
  private String lspNameForSearch;

  @SerializedName("suborbital")
  private boolean suborbital;

  @SerializedName("unconfirmedLiftoffTime")
  private boolean unconfirmedLiftoffTime;

  @SerializedName("recoveries")
  private List<Recovery> recoveries;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getNameForSearch() {
    return nameForSearch;
  }

  public int getConfigID() {
    return configID;
  }

  public String getConfigName() {
    return configName;
  }

  public String getConfigNameForSearch() {
    return configNameForSearch;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getImage() {
    return image;
  }

  public LaunchStatus getStatus() {
    return status;
  }

  public String getNetPrecision() {
    return netPrecision;
  }

  public String getLiftoffTime() {
    return liftoffTime;
  }

  public String getLocationKey() {
    return locationKey;
  }

  public String getLocationName() {
    return locationName;
  }

  public String getLocationNameForSearch() {
    return locationNameForSearch;
  }

  public int getPadID() {
    return padID;
  }

  public String getPadName() {
    return padName;
  }

  public int getLspID() {
    return lspID;
  }

  public String getLspName() {
    return lspName;
  }

  public String getLspNameForSearch() {
    return lspNameForSearch;
  }

  public boolean isSuborbital() {
    return suborbital;
  }

  public boolean isUnconfirmedLiftoffTime() {
    return unconfirmedLiftoffTime;
  }

  public List<Recovery> getRecoveries() {
    return recoveries;
  }
}
