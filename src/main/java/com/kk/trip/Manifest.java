package com.kk.trip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the manifest; change the permission declaration there, not this constant.
   */
  public static final class permission {
    public static final String trip="getui.permission.GetuiService.com.kk.trip";
  }
}
