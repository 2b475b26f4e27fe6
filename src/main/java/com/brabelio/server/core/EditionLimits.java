/*
 * Holds the quotas for the running process in static fields. applyEdition sets all of them
 * together, and the getters read them. Until applyEdition has run, every getter returns null,
 * because the Integer and String fields start unset.
 */
package com.brabelio.server.core;

public class EditionLimits {
  /** 当前版本 */
  private static String edition;
  /** 最大客户数 */
  private static Integer maxClients;
  /** 最大应用数 */
  private static Integer maxApps;
  /** 最大设备数 */
  private static Integer maxDevices;
  /** 最大管理员数 */
  private static Integer maxAdmins;
  /** 最大备份数 */
  private static Integer maxBackups;

  public static String getEdition() {
    return edition;
  }

  public static Integer getMaxClients() {
    return maxClients;
  }

  public static Integer getMaxApps() {
    return maxApps;
  }

  public static Integer getMaxDevices() {
    return maxDevices;
  }

  public static Integer getMaxAdmins() {
    return maxAdmins;
  }

  public static Integer getMaxBackups() {
    return maxBackups;
  }

  /**
   * 应用版本限制
   * 
   * @param edition
   */
  public static void applyEdition(String edition) {
    // The edition field is stored before the comparisons. A null argument is therefore recorded
    // and then throws NullPointerException at the first equals call. An unrecognised string
    // updates the edition field but leaves whatever limits were applied earlier.
    EditionLimits.edition = edition;

    // The match is exact and case-sensitive. For example, "Free" falls through all three branches.
    if (edition.equals(Edition.FREE)) {
      maxClients = 20;
      maxApps = 2;
      maxDevices = 5;
      maxAdmins = 1;
      maxBackups = 2;
    } else if (edition.equals(Edition.PROFESSIONAL)) {
      maxClients = 100;
      maxApps = 50;
      maxDevices = 10;
      maxAdmins = Integer.MAX_VALUE;
      maxBackups = 10;
    } else if (edition.equals(Edition.ULTIMATE)) {
      // Integer.MAX_VALUE serves as the unlimited value, so a check such as count < max always
      // passes for this edition.
      maxClients = Integer.MAX_VALUE;
      maxApps = Integer.MAX_VALUE;
      maxDevices = Integer.MAX_VALUE;
      maxAdmins = Integer.MAX_VALUE;
      maxBackups = Integer.MAX_VALUE;
    }
  }
}
