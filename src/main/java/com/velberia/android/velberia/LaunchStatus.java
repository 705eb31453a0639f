package com.velberia.android.velberia;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a launch's status in the widget's launch list.
 */
public class LaunchStatus {
  /**
   * Gson fills this from the JSON key "id"; other keys in the object are not read into this class.
   */
  @SerializedName("id")
  private int id;

  public int getId() {
    return id;
  }
}
