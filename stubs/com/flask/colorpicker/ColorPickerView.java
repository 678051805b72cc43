// Stand-in for QuadFlask colorpicker's com.flask.colorpicker.ColorPickerView (not served): only its
// WHEEL_TYPE, which the app passes to ColorPickerDialogBuilder.wheelType.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
