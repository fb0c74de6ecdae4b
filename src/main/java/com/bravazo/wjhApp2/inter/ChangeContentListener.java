package com.bravazo.wjhApp2.inter;

import android.content.Intent;

import com.bravazo.wjhApp2.bean.KeyValuePair;

import java.util.List;

/**
 * Host that opens an input, list or activity for a field; each request carries a numeric
 * resultCode.
 */
public interface ChangeContentListener {
    void startDialog(int resultCode);
    void startInputDialog(int resultCode, String content);
    //数字 id,启动一个输入对话框
    void startInputForResult(int resultCode, Intent intent);
    void startList(List<KeyValuePair> keyValuePairList, int resultCode);
    //数字 id，启动一个list对话框
    Object getChange();
    int getPos();
    void showToast(String msg);
}
