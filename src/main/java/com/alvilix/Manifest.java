/*
 * Declares the app's JPUSH_MESSAGE custom permission name as a string constant.
 */
package com.alvilix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alvilix.permission.JPUSH_MESSAGE";
  }
}
