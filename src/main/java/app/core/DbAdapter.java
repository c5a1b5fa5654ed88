/*
 * Gives the app one shared SQLite handle for the database file mpx.db at schema version 1.
 * getInstance creates the adapter lazily. open must be called before getDatabase, which returns
 * null until then.
 */
package app.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DbAdapter {

    private static DbAdapter instance;

    private SQLiteDatabase db;
    private DbHelper helper;

    public DbAdapter(Context context) {
        helper = new DbHelper(context);
    }

    public static synchronized DbAdapter getInstance(Context ctx) {
        if (instance == null) instance = new DbAdapter(ctx);

        return instance;
    }

    public final SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * getWritableDatabase creates or upgrades the file through DbHelper on first use, so this call
     * can throw SQLException.
     */
    public final void open() throws SQLException { db = helper.getWritableDatabase(); }

    private static final class DbHelper extends SQLiteOpenHelper
    {
        DbHelper(Context context) {
            // SQLiteOpenHelper compares version 1 with the version stored in the file to decide
            // whether onUpgrade runs.
            super(context, "mpx.db", null, 1);
        }

        /**
         * Creates no tables, so a fresh database starts empty.
         */
        @Override
        public final void onCreate(SQLiteDatabase db)
        {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS tblEvents");
        }
    }
}
