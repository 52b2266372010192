/*
 * Maps Showcase and GroupEntity objects to and from the showcase and landscape_group tables with
 * raw SQLiteDatabase calls. Reads build a Showcase from one showcase row plus every group row.
 * Writes convert entities to ContentValues keyed by column name.
 */
package yo.lib.model.landscape.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ShowcaseDao {
    private final SQLiteDatabase myDb;

    public ShowcaseDao(SQLiteDatabase db) {
        myDb = db;
    }

    /**
     * Null when no showcase is stored.
     */
    public Showcase getShowcaseWithGroups() {
        Showcase showcase = new Showcase();
        // Only one showcase row is read, and the group query below does not filter by that row.
        try (Cursor c = myDb.rawQuery("SELECT id, server_json, version_timestamp, group_count FROM showcase LIMIT 1", null)) {
            if (!c.moveToFirst()) return null;
            showcase.entity.id = c.getLong(0);
            showcase.entity.serverJson = c.getString(1);
            showcase.entity.versionTimestamp = c.getLong(2);
            showcase.entity.groupCount = c.getInt(3);
        }
        // Every group row is added in group_id order. serverInfo is left null because only the
        // JSON is stored.
        try (Cursor c = myDb.rawQuery("SELECT group_id, server_json FROM landscape_group ORDER BY group_id", null)) {
            while (c.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.groupId = c.getLong(0);
                group.serverJson = c.getString(1);
                showcase.groups.add(group);
            }
        }
        return showcase;
    }

    public void deleteAll() {
        myDb.delete("showcase", null, null);
        myDb.delete("landscape_group", null, null);
    }

    public void insertAll(ShowcaseEntity... showcases) {
        for (ShowcaseEntity showcase : showcases) {
            // insertOrThrow throws SQLException when a row can't be inserted, for example on a
            // repeated id. Rows inserted earlier in the same call stay unless a transaction wraps
            // the call.
            myDb.insertOrThrow("showcase", null, values(showcase));
        }
    }

    public void insertAll(GroupEntity... groups) {
        for (GroupEntity group : groups) {
            myDb.insertOrThrow("landscape_group", null, values(group));
        }
    }

    public void update(ShowcaseEntity showcase) {
        // Rows are matched by id; if no row matches, nothing changes and no error is raised.
        myDb.update("showcase", values(showcase), "id = ?", new String[] {Long.toString(showcase.id)});
    }

    public void update(GroupEntity group) {
        myDb.update("landscape_group", values(group), "group_id = ?", new String[] {Long.toString(group.groupId)});
    }

    private static ContentValues values(ShowcaseEntity showcase) {
        ContentValues values = new ContentValues();
        values.put("id", showcase.id);
        values.put("server_json", showcase.serverJson);
        values.put("version_timestamp", showcase.versionTimestamp);
        values.put("group_count", showcase.groupCount);
        return values;
    }

    private static ContentValues values(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("group_id", group.groupId);
        values.put("server_json", group.serverJson);
        return values;
    }
}
