/*
 * Holds a category name and ID as strings; being Serializable, it can be put into a Bundle or
 * Intent as a Serializable extra.
 */
package com.bravazo.wjhApp2.bean;

import java.io.Serializable;

public class LeftCategory implements Serializable{

    String Name;
    String ID;

    public LeftCategory(String name, String ID) {
        Name = name;
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

}
