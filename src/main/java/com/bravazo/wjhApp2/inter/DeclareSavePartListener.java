/*
 * Single-method contract that returns a PageDatas object for the caller to store.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.PageDatas;

public interface DeclareSavePartListener {
    //保存当前碎片需要保存的数据
    PageDatas saveDeclarePartData();
}
