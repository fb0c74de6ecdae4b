/*
 * Holds one status reading as six string fields with plain getters and setters, and groups five
 * status key constants in a nested class. Nothing here parses or checks values, so TimeStamp,
 * CreateTime and FormatValue stay exactly as the strings they were set to.
 */
package com.bravazo.wjhApp2.bean;

public class DeviceStatue{

    private String Status;
    private String TimeStamp;
    private String CreateTime;
    private String FormatValue;
    private String ChineseName;
    private String Unit;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFormatValue() {
        return FormatValue;
    }

    public void setFormatValue(String formatValue) {
        FormatValue = formatValue;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }


    /**
     * Each constant's value is its own name spelled out, so comparing a Status string against one
     * of these keys must use equals on that exact, case-sensitive spelling.
     */
    public static class  CommonStatus{
        public static final String WHstatus_Info = "WHstatus_Info";
        public static final String WHstatus_Error = "WHstatus_Error";
        public static final String WHstatus_SpindleSpeed = "WHstatus_SpindleSpeed";
        public static final String WHstatus_TotalCompletedCount = "WHstatus_TotalCompletedCount";
        public static final String WHstatus_ExecState = "WHstatus_ExecState";
    }
}
