/*
 * Holds a named entry with its own ID, its parent's ID and name, and an int path. All five values
 * are set together through the only constructor, and the setters can change them afterwards.
 */
package com.bravazo.wjhApp2.bean;

public class Goods {
    private String ParenterId;
    private String ParenterName;
    private String Name;
    private String ID;
    private int path;

    /**
     * Arguments go straight into fields with no checks, so null strings and any int path are kept
     * as given.
     */
    public Goods(String parenterId, String parenterName, String name, String ID, int path) {
        ParenterId = parenterId;
        ParenterName = parenterName;
        Name = name;
        this.ID = ID;
        this.path = path;
    }

    public String getParenterId() {
        return ParenterId;
    }

    public void setParenterId(String parenterId) {
        ParenterId = parenterId;
    }

    public String getParenterName() {
        return ParenterName;
    }

    public void setParenterName(String parenterName) {
        ParenterName = parenterName;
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

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }
}
