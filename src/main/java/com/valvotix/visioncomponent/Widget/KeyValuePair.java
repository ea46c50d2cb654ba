/*
 * Holds one expense as four strings set in the constructor; desc and amount have getters, read by
 * the entry grid, and imagePath alone can be replaced afterwards.
 */
package com.valvotix.visioncomponent.Widget;

/**
 * One saved expense; Gson writes its fields into "localdata".
 */
public class KeyValuePair {
    private String name;
    private String desc;
    private String amount;
    private String imagePath;

    public KeyValuePair(String name, String desc, String amount, String imagePath) {
        this.name = name;
        this.desc = desc;
        this.amount = amount;
        this.imagePath = imagePath;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
