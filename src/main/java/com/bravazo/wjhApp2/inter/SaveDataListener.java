/*
 * Pairs save with restore so a page can round-trip its state through PageDatas.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.PageDatas;

//需要中间跳转的多页使用此界面，记录每一页恢复或保存的数据
public interface SaveDataListener {
    PageDatas save();
    void restore(PageDatas pageDatas);
}
