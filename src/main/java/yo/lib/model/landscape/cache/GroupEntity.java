/*
 * One landscape_group row, holding the group id and the stored JSON, plus the parsed info.
 */
package yo.lib.model.landscape.cache;

import yo.lib.model.landscape.api.model.ServerGroupInfo;

public class GroupEntity {
    public long groupId;
    public String serverJson;
    /**
     * Parsed from JSON, not stored.
     */
    public ServerGroupInfo serverInfo;
}
