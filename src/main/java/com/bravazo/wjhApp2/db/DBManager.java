/*
 * Manages the search-history table through one lazily created instance. Its constructor opens the
 * writable database and keeps it open. Callers can list all words, clear them, delete by word, or
 * insert a word after removing any earlier copies, so each word is stored once as the newest row.
 * Rows become SearchWord objects through getSearchRecordByCursor.
 */
package com.bravazo.wjhApp2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravazo.wjhApp2.bean.SearchWord;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static DBManager manager = null;
    private SQLiteDatabase db;
    private DBHelper helper;

    /**
     * The first call fixes the context. Later calls return the same instance and ignore their
     * context argument.
     */
    public static DBManager getInstance(Context context) {
        if (manager == null) {
            manager = new DBManager(context);
        }
        return manager;
    }

    private DBManager(Context context) {
        helper = new DBHelper(context);
        // The first open creates or upgrades the file through DBHelper's onCreate or onUpgrade.
        db = helper.getWritableDatabase();
    }

    /***
     * 查询全部
     */
    public List<SearchWord> selectAllSearchWord() {
        // There is no ORDER BY, so rows come in SQLite's return order. An empty table yields an
        // empty list.
        List<SearchWord> list = new ArrayList<SearchWord>();
        String sql = "select * from SearchRecord";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(getSearchRecordByCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /***
     * 删除所有
     *
     */
    public void deleteAllSearchWord() {
        db.execSQL("delete from SearchRecord");
    }
    /**
     * 通过游标获得搜索记录
     *
     * @param cursor
     */
    private SearchWord getSearchRecordByCursor(Cursor cursor) {
        SearchWord searchWord = new SearchWord();
        // Columns are looked up by name, and ID is read as a string.
        searchWord.setID(cursor.getString(cursor.getColumnIndex("ID")));
        searchWord.setWord(cursor.getString(cursor.getColumnIndex("SearchWord")));
        return searchWord;
    }

    /**
     * A null search is ignored. If the word exists, deleteByWord removes every row holding it
     * before the new insert. For example, rows 1 "a" and 2 "b" plus "a" leave rows 2 "b" and 3
     * "a".
     */
    public void insertSearchByNoRepeat(SearchWord search){
        if(search == null){
            return ;
        }
        int success = 0;
        SearchWord temp = selectByWord(search.getWord());
        if(temp != null){
            deleteByWord(temp.getWord());
        }
        success += insertSearchRecord(search);
        LogUtil.e("task123","insertSearchByNoRepeat.success"+success);
    }

    /**
     * 插入
     *
     * @param search
     */
    private int insertSearchRecord(SearchWord search) {
        StringBuffer createStr = new StringBuffer();
        createStr.append("insert into ").append("SearchRecord").append("(");
        createStr.append("ID,");
        createStr.append("SearchWord");
        createStr.append(") ");
        createStr.append("values").append("(");
        // NULL for ID lets SQLite assign the next key. The ? binds the word as a parameter.
        createStr.append("NULL,");
        createStr.append("?");
        createStr.append(")");
        // Returns 1 when execSQL succeeds and 0 when it throws.
        int success = 0;
        try {
            db.execSQL(createStr.toString(), new Object[] { search.getWord() });
            success += 1;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("task123", "insertSearchRecord.Exception--" + e.toString());
        }
        return success;
    }

    private SearchWord selectByWord(String word){
        String sql = "select * from SearchRecord where SearchWord = ? order by ID desc";
        SearchWord searchWord = null;
        // String.valueOf turns a null word into the text "null".
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(word) });
        if (cursor.moveToNext()) {
            searchWord = getSearchRecordByCursor(cursor);
        }
        cursor.close();
        return searchWord;
    }

    public void deleteByWord(String word) {
        db.delete("SearchRecord", "SearchWord = ?", new String[] { word });
    }
}
