/*
 * Stores a per-user list of favourite vouchers in one local SQLite table, favouritevoucherdata,
 * opened through SQLiteOpenHelper. insertdata adds a row, and deletedata removes rows matching a
 * voucher id and userid pair. The three read methods each return a cursor over one user's rows: in
 * no set order, by name, or pinned first and then newest. A new database gets the full table from
 * onCreate, while a version 1 database gains the four later columns in onUpgrade.
 */
package com.galtenia.database.favouriteVoucherdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FavouriteDb extends SQLiteOpenHelper {
    public FavouriteDb(Context context) {
        // The version here is DATABASE_VERSION, which onUpgrade compares against.
        super(context, "Favouritedata.db", null, DATABASE_VERSION);
    }

    /**
     * Raising this makes existing databases run onUpgrade, while fresh installs run only onCreate,
     * so the CREATE statement must already hold every column.
     */
    public static final int DATABASE_VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase MyDB) {
        // The table has no primary key or unique constraint, so the same id and userid pair can be
        // stored more than once.
        MyDB.execSQL("create Table favouritevoucherdata(id TEXT,  brand TEXT,url TEXT,status TEXT,likestatus TEXT,redeembleat TEXT, userid  TEXT, name TEXT, sticktop TEXT, createddate DATETIME)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > DATABASE_VERSION) return;
        if (oldVersion < 2) {
            try {
                // If one ALTER fails, the ones after it are skipped and the error is only
                // reported, so opening the database still succeeds.
                db.execSQL("ALTER TABLE favouritevoucherdata ADD COLUMN userid TEXT");
                db.execSQL("ALTER TABLE favouritevoucherdata ADD COLUMN name TEXT");
                db.execSQL("ALTER TABLE favouritevoucherdata ADD COLUMN sticktop TEXT");
                db.execSQL("ALTER TABLE favouritevoucherdata ADD COLUMN createddate DATETIME");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public Boolean insertdata(String id, String brand, String url, String status, String likestatus, String redeembelat, String userid, String name, String sticktop, String date) {

        SQLiteDatabase MyDB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();


        contentValues.put("id", id);
        contentValues.put("brand", brand);
        contentValues.put("url", url);
        contentValues.put("status", status);
        contentValues.put("likestatus", likestatus);
        contentValues.put("redeembleat", redeembelat);
        contentValues.put("userid", userid);
        contentValues.put("name", name);
        contentValues.put("sticktop", sticktop);
        contentValues.put("createddate", date);


        // insert returns -1 when the row could not be written; any other value is the new row id.
        long result = MyDB.insert("favouritevoucherdata", null, contentValues);
        if (result == -1)
            return false;
        else
            return true;


    }

    public Boolean deletedata(String id, String userid) {
        SQLiteDatabase MyDB = this.getWritableDatabase();
        // When no row matches both id and userid, the method returns false without deleting
        // anything.
        Cursor cursor = MyDB.rawQuery("select * from favouritevoucherdata where id=? and userid=?", new String[]{id, userid});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            long result = MyDB.delete("favouritevoucherdata", "id=? and userid=?", new String[]{id, userid});
            if (result == -1)
                return false;
            else
                return true;

        } else {
            return false;
        }
    }

    public Cursor getdata(String userid) {
        SQLiteDatabase MyDB = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        return MyDB.rawQuery("select * from favouritevoucherdata where userid=?", new String[]{userid});
    }


    public Cursor getdataaz(String userid) {

        SQLiteDatabase MyDB = this.getWritableDatabase();
        return MyDB.rawQuery("select * from favouritevoucherdata where userid=? order by name COLLATE NOCASE ASC ", new String[]{userid});

    }

    public Cursor getdatatop(String userid) {

        SQLiteDatabase MyDB = this.getWritableDatabase();

        // sticktop and createddate are compared as stored, so dates sort by time only when written
        // most-significant part first at a fixed width.
        return MyDB.rawQuery("select * from favouritevoucherdata where userid=? order by sticktop DESC, createddate DESC", new String[]{userid});

    }


}
