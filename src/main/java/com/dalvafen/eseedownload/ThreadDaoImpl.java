/*
 * Keeps per-thread download progress in a SQLite table that an anonymous SQLiteOpenHelper creates
 * on first open. Rows are written with insertToTable, moved on with updateThread, read back as
 * ThreadInfo lists with getThread and removed per url with deleteInfo. Every method is
 * synchronized on the instance, so threads that share one instance take turns.
 */
package com.dalvafen.eseedownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度的数据库: one row for each download thread, so that a paused download goes on from where
 * it stopped.
 */
public class ThreadDaoImpl {
    private static final String DB_NAME = "download.db";
    private static final String TABLE = "thread_info";
    private final SQLiteOpenHelper helper;

    public ThreadDaoImpl(Context context) {
        // Schema version 1 with an empty onUpgrade, so raising the version would leave the old
        // table as it is.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is SQLite's own key; thread_id is the download thread's number and may
                // repeat across downloads.
                db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, thread_id integer, "
                        + "url text, filename text, start_pos integer, end_pos integer, finished integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertToTable(ThreadInfo info, String filename) {
        ContentValues values = new ContentValues();
        values.put("thread_id", info.getId());
        values.put("url", info.getUrl());
        // The filename comes from the argument, since ThreadInfo carries none.
        values.put("filename", filename);
        values.put("start_pos", info.getStart());
        values.put("end_pos", info.getEnd());
        values.put("finished", info.getFinished());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void deleteInfo(String url) {
        // Removes every thread row of that url, whatever its filename.
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[] { url });
    }

    public synchronized void updateThread(String filename, int id, long finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Rows are matched by filename and thread id, not by url, so two downloads to one filename
        // share rows here.
        helper.getWritableDatabase().update(TABLE, values, "filename = ? and thread_id = ?",
                new String[] { filename, String.valueOf(id) });
    }

    public synchronized List<ThreadInfo> getThread(String url, String filename) {
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "url = ? and filename = ?",
                new String[] { url, filename }, null, null, null);
        while (cursor.moveToNext()) {
            // The url argument is used rather than the column, and the filename is not carried
            // into ThreadInfo; no matching rows give an empty list.
            list.add(new ThreadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("thread_id")), url,
                    cursor.getLong(cursor.getColumnIndexOrThrow("start_pos")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("end_pos")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("finished"))));
        }
        cursor.close();
        return list;
    }

    public synchronized boolean isExists(int id) {
        // Matches a thread_id in any download, so true may come from another url's rows.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "thread_id = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }
}
