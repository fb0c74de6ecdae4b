/*
 * A view that receives a replacement list of KeyValuePair entries.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.KeyValuePair;

import java.util.List;

public interface IDeclarePageView extends IView {
    void updateList(List<KeyValuePair> keyValuePairs);
}
