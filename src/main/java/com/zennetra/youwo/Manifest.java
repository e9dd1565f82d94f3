/*
 * Holds the app's two custom permission names as compile-time string constants.
 */
package com.zennetra.youwo;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.zennetra.youwo.permission.MIPUSH_RECEIVE";
    public static final String youwo = "getui.permission.GetuiService.com.zennetra.youwo";
  }
}
