/*
 * A PickerItem holding a display string and an optional description; getValue and toString both
 * return the string.
 */
package com.didi.sdk.view.picker;

public class TextPickerItem implements PickerItem {
    private String value;
    private String description;


    public TextPickerItem(String value) {
        this.value = value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // Items are equal when their strings are equal, and the description is ignored. A null or
        // non-TextPickerItem argument, or a null value here, ends in the caught exception and
        // returns false.
        if(this == obj){
            return true;
        }
        try{
            TextPickerItem p = (TextPickerItem) obj;
            return this.value.equals(p.getValue());
        }catch(Exception e){
            return  false;
        }

    }
}
