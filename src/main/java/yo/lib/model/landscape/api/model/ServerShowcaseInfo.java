/*
 * A parsed showcase: its version timestamp, total group count and groups.
 */
package yo.lib.model.landscape.api.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerShowcaseInfo {
    public long versionTimestamp;
    public int totalGroupCount;
    public List<ServerGroupInfo> groups;

    /**
     * Group id -> group.
     */
    public Map<Long, ServerGroupInfo> groupMap() {
        Map<Long, ServerGroupInfo> map = new HashMap<>();
        // A repeated id keeps the later group. If groups is null, this loop throws
        // NullPointerException.
        for (ServerGroupInfo group : groups) {
            map.put(group.id, group);
        }
        return map;
    }
}
