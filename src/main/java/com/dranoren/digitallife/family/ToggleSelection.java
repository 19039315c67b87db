/*
 * Holds a key together with selected and explicit flags, serialized to and from JSON through one
 * shared Gson instance. arrayToList and listToArray convert between a String array of per-item
 * JSON and a list, and treat a null input as empty.
 */
package com.dranoren.digitallife.family;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ToggleSelection {
  /**
   * A single static instance is reused, since Gson instances are thread-safe.
   */
  private static final Gson gson = new Gson();

  private String key;
  private boolean selected;
  private boolean explicit;

  public ToggleSelection(String key, boolean selected, boolean explicit) {
    this.key = key;
    this.selected = selected;
    this.explicit = explicit;
  }

  public String toJson() {
    return gson.toJson(this);
  }

  public static ToggleSelection fromJson(String json) {
    return gson.fromJson(json, ToggleSelection.class);
  }

  /**
   * Each element is parsed on its own, and the list keeps the array's order.
   */
  public static List<ToggleSelection> arrayToList(String[] jsonArray) {
    List<ToggleSelection> result = new ArrayList<>();
    if (jsonArray != null) {
      for (String item : jsonArray) {
        var parsed = fromJson(item);
        result.add(parsed);
      }
    }

    return result;
  }

  public static String[] listToArray(List<ToggleSelection> toggles) {
    if (toggles == null) {
      return new String[0];
    }

    // The output array matches the list's iteration order one to one.
    String[] buf = new String[toggles.size()];
    int i = 0;

    for (ToggleSelection ts : toggles) {
      buf[i++] = ts.toJson();
    }

    return buf;
  }

  public String getKey() {
    return key;
  }

  public boolean isExplicit() {
    return explicit;
  }

  public boolean isSelected() {
    return selected;
  }
}
