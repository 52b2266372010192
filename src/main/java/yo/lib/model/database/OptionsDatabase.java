/*
 * Opens options.db at version 1, which holds the showcase and landscape_group tables that
 * ShowcaseDao reads and writes. geti keeps one helper and rebuilds it when Host.getInstance
 * returns a different Host.
 */
package yo.lib.model.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import rs.lib.Host;

import yo.lib.model.landscape.cache.ShowcaseDao;

/**
 * One per Host.
 */
public class OptionsDatabase extends SQLiteOpenHelper {
    private static OptionsDatabase ourInstance;
    private final Host myHost;

    private OptionsDatabase(Host host) {
        super(host.getContext(), "options.db", null, 1);
        myHost = host;
    }

    public static synchronized OptionsDatabase geti() {
        Host host = Host.getInstance();
        // The method is synchronized, so two threads can't create two helpers for the same Host.
        if (ourInstance == null || ourInstance.myHost != host) ourInstance = new OptionsDatabase(host);
        return ourInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE showcase (id INTEGER PRIMARY KEY, server_json TEXT, version_timestamp INTEGER, group_count INTEGER)");
        db.execSQL("CREATE TABLE landscape_group (group_id INTEGER PRIMARY KEY, server_json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ShowcaseDao showcaseDao() {
        // Each call wraps the same writable database in a new DAO. The first open creates the
        // tables through onCreate.
        return new ShowcaseDao(getWritableDatabase());
    }

    /**
     * An exception rolls the whole block back.
     */
    public void runInTransaction(Runnable block) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            block.run();
            // This line is reached only if block returns, and endTransaction then commits. A
            // thrown exception skips it and still passes through finally.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
