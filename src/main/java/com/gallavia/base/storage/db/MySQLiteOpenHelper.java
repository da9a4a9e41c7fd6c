package com.gallavia.base.storage.db;

import android.content.Context;

import com.gallavia.base.storage.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database. The history is a local cache, so a schema change drops the tables
 * and makes them anew.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
