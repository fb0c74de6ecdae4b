/*
 * Carries a version code, a name and a message as strings that start empty, so a getter returns
 * null only after null was passed to its setter.
 */
package com.bravazo.wjhApp2.bean;

public class Version {

    private String VersionCode = "";
    private String Name = "";
    private String Message = "";

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    /**
     * String constants equal to the field names, plus "Version", which has no field in this class.
     */
    public static class Key {
        public static String VersionCode = "VersionCode";
        public static String Version = "Version";
        public static String Name = "Name";
        public static String Message = "Message";
    }
}
