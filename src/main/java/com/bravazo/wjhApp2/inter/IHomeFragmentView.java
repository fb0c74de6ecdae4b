/*
 * Receives the mall list as maps and a KefuInfo list, plus header setup.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.KefuInfo;

import java.util.List;
import java.util.Map;

public interface IHomeFragmentView extends IView {
    void setMall(List<Map<String, Object>> listMall);
    void initHead();
    void setKefuInfo(List<KefuInfo> kefuList);
}
