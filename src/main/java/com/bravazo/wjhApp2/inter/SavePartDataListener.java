/*
 * Single method that hands back a PageDatas holding part of a page's data.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.PageDatas;

/**
 * 只需要部分数据的界面使用此界面,保存部分数据（进入保存的时候直接返回保存的数据，不需要生成）
 */
public interface SavePartDataListener {
    PageDatas savePart();
}
