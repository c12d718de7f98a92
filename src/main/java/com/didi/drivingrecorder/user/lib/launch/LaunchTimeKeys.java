/*
 * Classifies launch-timing flag names by checking them against two fixed sets. The render set
 * holds the three basic flags plus one render-only flag.
 */
package com.didi.drivingrecorder.user.lib.launch;

import java.util.HashSet;
import java.util.Set;

public class LaunchTimeKeys {

  private static final Set<String> BASIC_KEYS = new HashSet<>();
  private static final Set<String> RENDER_KEYS = new HashSet<>();

  static {
    BASIC_KEYS.add("launching");
    BASIC_KEYS.add("main_launching");
    BASIC_KEYS.add("app_launch_time");

    RENDER_KEYS.add("launching");
    RENDER_KEYS.add("main_launching");
    RENDER_KEYS.add("app_launch_time");
    RENDER_KEYS.add("main_render_time");
  }

  public static boolean isBasicKey(String flag) {
    return BASIC_KEYS.contains(flag);
  }

  /**
   * Returns true for every basic key as well, because the render set contains all three of them.
   */
  public static boolean isRenderKey(String flag) {
    return RENDER_KEYS.contains(flag);
  }
}
