/*
 * 第三页的报修数据：选中的 ImageItem 图片列表，报修、服务和网点三个 KeyValuePair 选择，以及自由文本的预约时间、损坏部位和备注。和其他页面类一样，它继承
 * PageDatas，只负责存储这些值。
 */
package com.bravazo.wjhApp2.bean;

import com.nui.multiphotopicker.model.ImageItem;

import java.util.List;

public class DeclarePage3Data extends PageDatas{
    // 报修信息
    private List<ImageItem> imageLists;
    /**
     * The three selections start null and are independent, so setting one does not affect the
     * others.
     */
    private KeyValuePair selectedBaoxiu;
    private KeyValuePair selectedService;
    private KeyValuePair selectedNetInfo;
    private String appointTime; // 预约上门时间
    private String broken; // 损坏部位
    private String remark;  // 其他问题

    /**
     * Returns the stored list object itself, not a copy, so the caller's changes to it are seen
     * here. It is null until setImageLists is called.
     */
    public List<ImageItem> getImageLists() {
        return imageLists;
    }

    /**
     * Stores the given list reference as it is. Later changes the caller makes to that list show
     * up in this holder.
     */
    public void setImageLists(List<ImageItem> imageLists) {
        this.imageLists = imageLists;
    }

    public KeyValuePair getSelectedBaoxiu() {
        return selectedBaoxiu;
    }

    public void setSelectedBaoxiu(KeyValuePair  selectedBaoxiu) {
        this.selectedBaoxiu = selectedBaoxiu;
    }

    public KeyValuePair getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(KeyValuePair selectedService) {
        this.selectedService = selectedService;
    }

    public KeyValuePair getSelectedNetInfo() {
        return selectedNetInfo;
    }

    public void setSelectedNetInfo(KeyValuePair selectedNetInfo) {
        this.selectedNetInfo = selectedNetInfo;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getBroken() {
        return broken;
    }

    public void setBroken(String broken) {
        this.broken = broken;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
