/*
 * Holds three int constants for action buttons one to three, assigned once in a static block with
 * consecutive values.
 */
package app.ads3;

public final class LayoutRes {
   public static final int ACTION_BUTTON_ONE;
   public static final int ACTION_BUTTON_THREE;
   public static final int ACTION_BUTTON_TWO;

   static {
      ACTION_BUTTON_ONE = 2131558723;
      ACTION_BUTTON_TWO = 2131558724;
      ACTION_BUTTON_THREE = 2131558725;
   }
}
