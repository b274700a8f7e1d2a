package com.taldalia;

/**
 * What the Android Gradle plugin would generate; this build has no such step.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.taldalia";
}
