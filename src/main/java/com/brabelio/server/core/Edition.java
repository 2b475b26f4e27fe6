/*
 * Names the three edition strings that EditionLimits.applyEdition compares against to choose
 * quotas.
 */
package com.brabelio.server.core;

public class Edition {
  /** 免费版 */
  public static String FREE = "free";
  /** 专业版 */
  public static String PROFESSIONAL = "professional";
  /** 旗舰版 */
  public static String ULTIMATE = "ultimate";
}
