/*
 * Holds a single int constant, assigned once in a static initializer.
 */
package app.ads3;

public final class BannerLayoutIds {
   public static final int LAYOUT;

   static {
      LAYOUT = 2131100232;
   }
}
