/*
 * Robolectric tests of LandscapeShowcaseRepository: how a showcase and its groups are stored,
 * which JSON each group takes its info from, how update writes changed rows, how the update task
 * downloads only a newer version, and when ShowcaseWebClient answers null. Every check reads
 * through a new repository, so it sees what reached storage rather than what an earlier instance
 * held in memory.
 */
package yo.lib.model.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static yo.app.TestServer.waitFor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.q.e_2;

import yo.app.TestServer;
import yo.lib.model.landscape.api.ShowcaseWebClient;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.Showcase;
import yo.lib.model.server.YoServer;

@RunWith(RobolectricTestRunner.class)
public class LandscapeShowcaseRepositoryTest {
    /**
     * A group with id 1 that lists one landscape, 42.
     */
    private static final String GROUP = "{\"id\":1,\"landscapes\":[{\"id\":42}]}";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Saves a showcase whose groups get ids 1, 2 and so on in argument order, where a null group
     * JSON stays null, and returns the in-memory object so a test can change it and call update.
     */
    private static Showcase showcase(String json, long version, String... groupJsons) {
        Showcase showcase = new Showcase();
        showcase.entity.serverJson = json;
        showcase.entity.versionTimestamp = version;
        for (int i = 0; i < groupJsons.length; i++) {
            GroupEntity group = new GroupEntity();
            group.groupId = i + 1;
            group.serverJson = groupJsons[i];
            showcase.groups.add(group);
        }
        new LandscapeShowcaseRepository().save(showcase);
        return showcase;
    }

    @Test
    public void groupsReadTheirInfoFromTheShowcaseJson() {
        // The showcase JSON names only group 2 and carries version 7 and total count 2, while the
        // stored version is 1 and both group rows have no JSON.
        showcase("{\"versionTimestamp\":7,\"totalGroupCount\":2,\"groups\":[{\"id\":2,\"landscapes\":[{\"id\":42}]}]}", 1, null, null);
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        Showcase read = repository.retrieveShowcase();
        // Group 1 is missing from the showcase JSON and gets no info; group 2 takes its info and
        // landscape 42 from it, and the JSON's version and count replace the stored ones.
        assertNull(read.groups.get(0).serverInfo);
        assertEquals(2, read.groups.get(1).serverInfo.id);
        assertEquals(42, repository.getLandscapeInfo("42").id);
        assertEquals(7, read.entity.versionTimestamp);
        assertEquals(2, read.entity.groupCount);
    }

    @Test
    public void withoutShowcaseJsonGroupsReadTheirOwn() {
        // With no showcase JSON, group 1 reads its own row JSON, while group 2 has none and so
        // gets no info.
        showcase(null, 1, GROUP, null);
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        assertNull(repository.retrieveShowcase().groups.get(1).serverInfo);
        assertEquals(42, repository.getLandscapeInfo("42").id);

        // Unreadable showcase JSON still yields a showcase, but group 1's own JSON is not used in
        // its place, so landscape 42 is not found.
        showcase("{bad", 1, GROUP);
        repository = new LandscapeShowcaseRepository();
        assertNotNull(repository.retrieveShowcase());
        assertNull(repository.getLandscapeInfo("42"));
    }

    @Test
    public void updateChangesTheStoredRows() {
        Showcase showcase = showcase(null, 1, GROUP);
        showcase.entity.versionTimestamp = 9;
        showcase.groups.get(0).serverJson = "{\"id\":1,\"landscapes\":[{\"id\":5}]}";
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        // Entity and group are updated separately; the new repository below checks that both
        // changes were stored.
        repository.update(showcase.entity);
        repository.update(showcase.groups.get(0));
        repository = new LandscapeShowcaseRepository();
        assertEquals(9, repository.retrieveShowcase().entity.versionTimestamp);
        assertNotNull(repository.getLandscapeInfo("5"));
    }

    private static LandscapeShowcaseRepository runUpdateTask() throws Exception {
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        // While the task is started and unfinished, requestUpdateTask returns that same task;
        // after it finishes, a new one.
        e_2<Showcase> task = repository.requestUpdateTask();
        task.start();
        assertSame(task, repository.requestUpdateTask());
        waitFor(task::isFinished);
        assertNotSame(task, repository.requestUpdateTask());
        // A new instance, so callers read what the task stored.
        return new LandscapeShowcaseRepository();
    }

    @Test
    public void updateTaskDownloadsOnlyANewVersion() throws Exception {
        // Stored version 1 is older than the server's, so the task replaces the showcase and
        // landscape 50 appears.
        showcase(null, 1, GROUP);
        LandscapeShowcaseRepository repository = runUpdateTask();
        assertEquals(1765843200000L, repository.retrieveShowcase().entity.versionTimestamp);
        assertNotNull(repository.getLandscapeInfo("50"));

        // The stored version now equals the server's, so the task keeps the local rows: 99 stays
        // and 50 does not come back.
        showcase(null, 1765843200000L, "{\"id\":1,\"landscapes\":[{\"id\":99}]}");
        repository = runUpdateTask();
        repository.retrieveShowcase();
        assertNotNull(repository.getLandscapeInfo("99"));
        assertNull(repository.getLandscapeInfo("50"));
    }

    @Test
    public void webClientAnswersNullWhenLockedOfflineOrOnServerError() {
        assertNotNull(new ShowcaseWebClient().getShowcaseVersion());
        // locked is a static switch, reset right afterwards so later calls can go online.
        rs.lib.m.InternetAccessLock.locked = true;
        assertNull(new ShowcaseWebClient().getShowcase());
        rs.lib.m.InternetAccessLock.locked = false;

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network the client answers null; the saved network info is put back
        // afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(new ShowcaseWebClient().getShowcaseVersion());
        shadowOf(manager).setActiveNetworkInfo(connected);

        Resources resources = app.getResources();
        // Every string resource of this context resolves to one fixed URL; after a YoServer is
        // built with it, the client is expected to answer null.
        new YoServer(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "http://127.0.0.1:8766/none";
                    }
                };
            }
        });
        assertNull(new ShowcaseWebClient().getShowcaseVersion());
    }
}
