/*
 * Opens or creates the SQLite file workout.db at version 1 and defines its single workout table.
 * The table holds an autoincrement _id; per-session integers such as date, category, level, day
 * and exercise counters; real calories and progress; and spare temp columns. SQLiteOpenHelper
 * calls onCreate only when the file does not exist yet.
 */
package com.cylalor.thirtydaylib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /* 数据库版本 */
    private static final int VERSION = 1;
    /* 数据库名 */
    private static final String DB_NAME = "workout.db";
    /*创建表*/
    private final String createTableSql = "CREATE TABLE workout (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
            + "uid INTEGER DEFAULT 0,"
            + "date INTEGER,"
            + "exerciseTime INTEGER,"
            + "restTime INTEGER,"
            + "category INTEGER,"
            + "level INTEGER,"
            + "day INTEGER,"
            + "endTime INTEGER,"
            + "currExercise INTEGER,"
            + "totalExercise INTEGER,"
            + "totalExerciseCount INTEGER,"
            + "calories REAL,"
            + "progress REAL,"
            + "temp1 TEXT,"
            + "temp2 TEXT,"
            + "temp3 TEXT,"
            + "temp4 INTEGER,"
            + "temp5 INTEGER,"
            + "temp6 INTEGER"
            + ")";

    public DatabaseHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, DB_NAME, null, VERSION);
    }

    //数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Changes to createTableSql do not reach installs that already have workout.db, because
        // onCreate does not run again for them.
        db.execSQL(createTableSql);
    }

    //如果VERSION值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
