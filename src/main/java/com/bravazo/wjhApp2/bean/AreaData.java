/*
 * Holds an id and a name as strings. The two-argument constructor fills both; with the no-argument
 * constructor they stay null until the setters run.
 */
package com.bravazo.wjhApp2.bean;

public class AreaData {
    private String Id;
    private String Name;

    public AreaData(){}
    public AreaData(String Id, String Name){
        this.Id = Id;
        this.Name = Name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
