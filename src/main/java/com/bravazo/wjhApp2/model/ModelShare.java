package com.bravazo.wjhApp2.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravazo.wjhApp2.inter.IModelLocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地共享数据：一个名为 name 的 SharedPreferences 文件。
 * setData merges: each entry is written under its key and the other keys stay (callers write
 * one cart or shop flag at a time, and the user refresh writes the user fields without the login
 * name and password). A null value removes its key. getData returns a copy of all stored values,
 * empty when nothing is stored, never null.
 */
public class ModelShare implements IModelLocal<Map> {

    private SharedPreferences share;

    public ModelShare(Context context, String name) {
        share = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void setData(Map data) {
        SharedPreferences.Editor editor = share.edit();
        for (Object o : data.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            put(editor, String.valueOf(entry.getKey()), entry.getValue());
        }
        editor.commit();
    }

    @Override
    public Map getData() {
        return new HashMap<String, Object>(share.getAll());
    }

    @Override
    public void setObj(String type, Object data) {
        SharedPreferences.Editor editor = share.edit();
        put(editor, type, data);
        editor.commit();
    }

    @Override
    public Object getObj(String type) {
        return share.getAll().get(type);
    }

    /**
     * Booleans (the selection and login flags) stay booleans; any other value is stored as its
     * string form.
     */
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
    }
}
