package com.bravazo.wjhApp2.inter;

import android.content.Intent;

import com.bravazo.wjhApp2.bean.KeyValuePair;

import java.util.List;

/**
 * Host that opens an input, list or activity for a field; each request carries a numeric
 * requestCode.
 */
public interface ChangeContentListener {
    void startDialog(int requestCode);
    void startInputDialog(int requestCode, String content);
    //数字 id,启动一个输入对话框
    void startInputForResult(int requestCode, Intent intent);
    void startList(List<KeyValuePair> keyValuePairList, int requestCode);
    //数字 id，启动一个list对话框
    Object getChange();
    int getPos();
    void showToast(String msg);
}
