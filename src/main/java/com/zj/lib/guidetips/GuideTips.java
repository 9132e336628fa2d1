/*
 * Immutable pair of a tip type code and its text; isExtendedType counts any type of 10 or above as
 * extended, so 9 gives false and 10 gives true.
 */
package com.zj.lib.guidetips;

import java.io.Serializable;

public class GuideTips implements Serializable {

  private final int type;
  private final String tips;

  public GuideTips(int type, String tips) {
    this.type = type;
    this.tips = tips;
  }

  public static boolean isExtendedType(int type) {
    return type >= 10;
  }

  public String getTips() {
    return tips;
  }

  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    return "GuideTips{" + "type=" + type + ", tips='" + tips + '\'' + '}';
  }
}
