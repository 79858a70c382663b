/*
 * Keeps the search history in one SQLite table behind a single static helper. open must run first,
 * and MyApplication calls it at startup. Each write method returns the whole list re-read from the
 * table, so a caller can hand the result straight to an adapter.
 */
package com.su.wen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录 (SQLite): newest first, each text once. MyApplication opens the database.
 */
public class GetSqliteData {
    /**
     * This stays null until open runs. Any method called before that throws a
     * NullPointerException.
     */
    private static SQLiteOpenHelper helper;

    public static void open(Context context) {
        // The database is at version 1 and onUpgrade does nothing. Changing the schema therefore
        // needs a new version number and a real upgrade step.
        helper = new SQLiteOpenHelper(context, "search.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table search(id integer primary key autoincrement, text text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** 获取历史记录 */
    public static List<String> getSearchList() {
        List<String> list = new ArrayList<>();
        // Ordering by the autoincrement id from high to low puts the most recent insert first.
        Cursor cursor = helper.getReadableDatabase().query("search", new String[]{"text"}, null, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /** 添加到历史记录表里 */
    public static List<String> putSearchData(String text) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first removes any older row with the same text, so each text appears once and
        // moves to the top. For example, with the rows b (id 2) and a (id 1), putting "a" deletes
        // id 1 and inserts id 3, and the list becomes [a, b].
        db.delete("search", "text=?", new String[]{text});
        ContentValues values = new ContentValues();
        values.put("text", text);
        db.insert("search", null, values);
        return getSearchList();
    }

    /** 清空历史记录 */
    public static List<String> deleteList() {
        // A delete with a null where-clause removes every row. The list returned afterwards is
        // empty.
        helper.getWritableDatabase().delete("search", null, null);
        return getSearchList();
    }
}
