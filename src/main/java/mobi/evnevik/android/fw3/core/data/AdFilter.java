/*
 * Opens the framework's SQLite database of stored package names and answers two queries on it: how
 * many rows have a given package, and which package is in the newest row. The table is created on
 * first open at schema version 1, and the upgrade step does nothing.
 */
package mobi.evnevik.android.fw3.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 框架的已存应用数据库：表items(_id, package)
 */
public final class AdFilter extends SQLiteOpenHelper {

    public AdFilter(final Context context) {
        super(context, "tcu3_items.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public int countByName(final String packageName) {
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM items WHERE package = ?", new String[] { packageName });
        try {
            // COUNT(*) always returns one row, so the 0 fallback only covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * 最后存入的应用包名，没有时为"0"
     */
    public String queryStoredId() {
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT package FROM items ORDER BY _id DESC LIMIT 1", null);
        try {
            return c.moveToFirst() ? c.getString(0) : "0";
        } finally {
            c.close();
        }
    }
}
