/*
 * A parsed server group: its id and the landscapes it lists.
 */
package yo.lib.model.landscape.api.model;

import java.util.List;

public class ServerGroupInfo {
    public long id;
    public List<ServerLandscapeInfo> landscapes;
}
