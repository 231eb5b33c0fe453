/*
 * Stand-in for the library Android-PickerView (com.contrarywind.interfaces, not served here).
 * An item an options picker can show: the text it shows.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
