// Stand-in for AndroidPicker (cn.qqtheme.framework:WheelPicker) WheelItem: only what the app calls.
package cn.qqtheme.framework.entity;

/** An entry of a WheelView; the wheel shows its name. */
public interface WheelItem extends java.io.Serializable {
    String getName();
}
