/*
 * Picker item that shows a fixed name and also carries an optional type code, which stays null
 * when the one-argument constructor is used.
 */
package com.evlarix.astrolabe.view.pickerView;

public class AstroTypeItem implements PickerItem {
    String name;
    String type;
    public AstroTypeItem(String name) {
        this.name = name;
    }
    public AstroTypeItem(String name,String type) {
        this.name = name;
        this.type=type;
    }
    @Override
    public String getText() {
        return name;
    }
    public String getType(){
        return type;
    }
}
