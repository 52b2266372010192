/*
 * Reads the stored Showcase from the repository and asks the web client for the version fields
 * only. It fetches the full showcase only when nothing is stored or the timestamps differ. A null
 * answer to either request ends the check with nothing saved. The parsed answer becomes a
 * ShowcaseEntity plus one GroupEntity per server group, which the repository saves.
 */
package yo.lib.model.landscape;

import rs.lib.Host;

import yo.lib.model.landscape.api.ShowcaseResponseWrapper;
import yo.lib.model.landscape.api.ShowcaseWebClient;
import yo.lib.model.landscape.api.model.ServerGroupInfo;
import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.Showcase;

/**
 * Off the main thread, downloads and saves the showcase when the server's version differs from
 * the stored one; finishes on the main thread.
 */
public class CheckShowcaseVersionTask extends rs.lib.q.e_2<Showcase> {
    private final LandscapeShowcaseRepository myRepository;

    public CheckShowcaseVersionTask(LandscapeShowcaseRepository repository) {
        myRepository = repository;
    }

    @Override
    protected void doStart() {
        new Thread(() -> {
            check();
            // done is posted only after check returns, so finish listeners run on the main thread
            // after any save has been made.
            Host.getInstance().mainThreadController.post(() -> {
                done();
                return null;
            });
        }).start();
    }

    private void check() {
        Showcase stored = myRepository.retrieveShowcase();
        ShowcaseWebClient client = new ShowcaseWebClient();
        ServerShowcaseInfo version = client.getShowcaseVersion();
        if (version == null) return;
        // Example: if the stored value is 100 and the server's is 100, the check returns here with
        // no second request; if the server's is 101, it goes on to download.
        if (stored != null && stored.entity.versionTimestamp == version.versionTimestamp) return;
        ShowcaseResponseWrapper response = client.getShowcase();
        if (response == null) return;
        ServerShowcaseInfo info = response.getShowcase();
        Showcase showcase = new Showcase();
        showcase.entity.serverJson = response.getJson();
        showcase.entity.versionTimestamp = info.versionTimestamp;
        showcase.entity.groupCount = info.totalGroupCount;
        for (ServerGroupInfo serverGroup : info.groups) {
            GroupEntity group = new GroupEntity();
            // Only the id and the parsed info are filled in; a group's serverJson stays null here.
            group.groupId = serverGroup.id;
            group.serverInfo = serverGroup;
            showcase.groups.add(group);
        }
        myRepository.save(showcase);
    }
}
