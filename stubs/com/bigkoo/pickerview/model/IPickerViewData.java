/*
 * Stand-in for com.bigkoo.pickerview.model.IPickerViewData of the Android-PickerView library
 * (3.x), which no package registry serves: the text an item shows in the picker.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
