/*
 * Loads, caches and stores the landscape showcase, and maps landscape ids to their server info.
 * retrieveShowcase returns the in-memory Showcase or loads it once from OptionsDatabase.
 * readFromDatabase fills each group's serverInfo, either from the whole-showcase JSON or from each
 * group's own JSON. save replaces the memory copy and every stored row. Each time myShowcase is
 * set, updateLandscapeMap rebuilds the id lookup used by getLandscapeInfo. Update checks go
 * through one shared CheckShowcaseVersionTask at a time, created and handed out on the main
 * thread.
 */
package yo.lib.model.landscape;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.DebugLog;
import rs.lib.core.task.Task;
import rs.lib.core.task.TaskEvent;
import rs.lib.util.RsUtil;

import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.api.model.ServerGroupInfo;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.Showcase;
import yo.lib.model.landscape.cache.ShowcaseDao;
import yo.lib.model.landscape.cache.ShowcaseEntity;

public class LandscapeShowcaseRepository {

    private static final String LOG_TAG = "LandscapeShowcaseRepository";

    public static boolean sIsEnabled = true;
    private Showcase myShowcase;
    /**
     * Keyed by the decimal string of each landscape id. updateLandscapeMap rebuilds it whenever
     * myShowcase is replaced.
     */
    private Map<String, ServerLandscapeInfo> myLandscapeMap = new HashMap<>();
    private rs.lib.q.e_2<Showcase> myUpdateTask;
    /**
     * Clearing the field when the task finishes lets the next requestUpdateTask create a fresh
     * task.
     */
    private Task.Callback onUpdateTaskFinished = new Task.Callback() {
        public void onFinish(TaskEvent event) {
            myUpdateTask = null;
        }
    };

    /**
     * The method is synchronized, so a second caller waits and then gets the showcase the first
     * caller loaded, instead of reading the database again.
     */
    public synchronized Showcase retrieveShowcase() {
        if (getShowcase() != null) return getShowcase();

        readFromDatabase();

        return getShowcase();
    }

    public void readFromDatabase() {
        long start = System.currentTimeMillis();
        // Null when nothing is stored. The null check below then skips parsing, and the map is
        // left empty.
        myShowcase = OptionsDatabase.geti().showcaseDao().getShowcaseWithGroups();
        if (myShowcase != null) {
            // The whole-showcase JSON is used when present. Otherwise each group is parsed from
            // its own serverJson, and groups with empty JSON keep a null serverInfo.
            boolean hasServerJson = !TextUtils.isEmpty(myShowcase.entity.serverJson);
            DebugLog.debug(LOG_TAG, "readFromDatabase: using server json %b", hasServerJson);
            if (hasServerJson) {
                readShowcaseJson();
            } else {
                List<GroupEntity> groups = myShowcase.groups;
                Gson gson = new Gson();
                for (int i = 0; i < groups.size(); i++) {
                    GroupEntity g = groups.get(i);
                    if (!TextUtils.isEmpty(g.serverJson)) {
                        g.serverInfo = gson.fromJson(g.serverJson, ServerGroupInfo.class);
                    }
                }
            }
        }
        updateLandscapeMap();
        long elapsed = System.currentTimeMillis() - start;
        DebugLog.info(LOG_TAG, "readFromDatabase: finished in %d ms", elapsed);
    }

    private void readShowcaseJson() {
        List<GroupEntity> groups = myShowcase.groups;
        Gson gson = new Gson();
        try {
            ServerShowcaseInfo server = gson.fromJson(myShowcase.entity.serverJson, ServerShowcaseInfo.class);
            // Groups are matched by groupId. A group missing from the server map gets a null
            // serverInfo, which updateLandscapeMap skips.
            Map<Long, ServerGroupInfo> map = server.groupMap();
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity g = groups.get(i);
                g.serverInfo = map.get(g.groupId);
            }
            // Version and group count from the JSON replace the values read from the database
            // columns.
            myShowcase.entity.versionTimestamp = server.versionTimestamp;
            myShowcase.entity.groupCount = server.totalGroupCount;
        } catch (Exception e) {
            rs.lib.l.ErrorReporter.instance.report(e);
        }
    }

    public rs.lib.q.e_2<Showcase> requestUpdateTask() {
        // myUpdateTask is read and written only on the main thread, here and in the finish
        // callback, so no locking is used.
        RsUtil.assertMainThread();
        DebugLog.debug(LOG_TAG, "requestUpdateTask");
        // A task that is still running is shared. A leftover task that is not running throws
        // instead of being returned.
        if (myUpdateTask != null) {
            if (!myUpdateTask.isRunning())
                throw new IllegalStateException("UpdateTask is running unexpectedly");

            return myUpdateTask;
        }

        myUpdateTask = new CheckShowcaseVersionTask(this);
        myUpdateTask.onFinishCallback = onUpdateTaskFinished;

        return myUpdateTask;
    }

    public ServerLandscapeInfo getLandscapeInfo(String landscapeId) {
        return myLandscapeMap.get(landscapeId);
    }

    public Showcase getShowcase() {
        return myShowcase;
    }

    /**
     * Must run off the main thread because it writes to the database. Memory and the map are
     * updated first, so readers see the new showcase before the write ends.
     */
    public void save(Showcase showcase) {
        RsUtil.assertNotMainThread();
        DebugLog.debug(LOG_TAG, "saveShowcase: %s", showcase);
        myShowcase = showcase;
        updateLandscapeMap();
        OptionsDatabase database = OptionsDatabase.geti();
        ShowcaseDao dao = database.showcaseDao();

        // Deleting and reinserting inside one transaction means the tables never hold a mix of old
        // and new rows.
        database.runInTransaction( () -> {
            dao.deleteAll();
            dao.insertAll(myShowcase.entity);
            GroupEntity[] groups = new GroupEntity[myShowcase.groups.size()];
            myShowcase.groups.toArray(groups);
            dao.insertAll(groups);
        });
    }

    private void updateLandscapeMap() {
        myLandscapeMap.clear();
        if (myShowcase == null) return;
        for (int i = 0; i < myShowcase.groups.size(); i++) {
            GroupEntity g = myShowcase.groups.get(i);
            ServerGroupInfo sGroup = g.serverInfo;
            // If the assertion lets execution continue, a group without server info adds no
            // landscapes.
            RsUtil.assertNotNull(sGroup, "Server group info is null");
            if (sGroup == null) continue;
            for (int j = 0; j < sGroup.landscapes.size(); j++) {
                ServerLandscapeInfo si = g.serverInfo.landscapes.get(j);
                // For example, id 42 becomes key "42". A later landscape with the same id
                // overwrites the earlier one.
                myLandscapeMap.put(Long.toString(si.id), si);
            }
        }
        DebugLog.info(LOG_TAG, "updateLandscapeMap: size %d", myLandscapeMap.size());
    }

    /**
     * Writes the single row only. myShowcase and the landscape map are not changed.
     */
    public void update(ShowcaseEntity showcase) {
        DebugLog.debug(LOG_TAG, "update: %s", showcase);

        RsUtil.assertNotMainThread();
        OptionsDatabase
                .geti()
                .showcaseDao()
                .update(showcase);
    }

    public void update(GroupEntity group) {
        DebugLog.debug(LOG_TAG, "update: %s", group);
        RsUtil.assertNotMainThread();
        OptionsDatabase
                .geti()
                .showcaseDao()
                .update(group);
    }

}
