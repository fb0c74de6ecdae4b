/*
 * Supplies a KeyValuePair list and accepts the index of the selected entry.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.KeyValuePair;

import java.util.List;

public interface IUpdateListData {
    List<KeyValuePair> getData();
    void setSelected(int selected);
}
