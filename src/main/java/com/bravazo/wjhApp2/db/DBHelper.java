/*
 * Opens the local SQLite database MallLocal.db, which holds a single SearchRecord table of search
 * words. onCreate builds the table. onUpgrade drops and rebuilds it, so every stored word is lost
 * whenever a higher version is passed in.
 */
package com.bravazo.wjhApp2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravazo.wjhApp2.util.LogUtil;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_SEARCH ="SearchRecord";
    private Context context;
    private static final String DB_NAME = "MallLocal.db";
    private static final int VERSION = 1;

    public DBHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,
                    int version){
        super(context,name,factory,version);
        this.context = context;
    }

    public DBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    /**
     * Passing a version above the one on disk makes the next open run onUpgrade.
     */
    public DBHelper(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSearchRecord(db);
    }

    private void createSearchRecord(SQLiteDatabase db){
        LogUtil.e("'task123", "createSearchRecord.");
        StringBuffer createStr = new StringBuffer();
        createStr.append("create table if not exists [");
        createStr.append(TABLE_SEARCH).append("]");
        createStr.append("(");
        // AUTOINCREMENT keeps IDs rising in insertion order, which DBManager's "order by ID desc"
        // relies on.
        createStr.append("[ID] [INTEGER] ").append(" PRIMARY KEY AUTOINCREMENT,");
        createStr.append("[SearchWord] [varchar] NOT NULL)");
        // A failed create is only logged, so the helper still opens and later queries report the
        // missing table.
        try{
            db.execSQL(createStr.toString());
        }catch(Exception e){
            LogUtil.e("'task123", "createSearchRecord.Exception == "+e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTableDataLink(db,TABLE_SEARCH);
        createSearchRecord(db);
    }

    private void dropTableDataLink(SQLiteDatabase db,String tableName){
        db.execSQL("drop table if exists[" + tableName + "]");
    }
}
