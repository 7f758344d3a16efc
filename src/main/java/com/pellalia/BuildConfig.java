package com.pellalia;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
