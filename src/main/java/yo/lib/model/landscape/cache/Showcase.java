/*
 * One showcase row, together with the group rows that are loaded or saved alongside it.
 */
package yo.lib.model.landscape.cache;

import java.util.ArrayList;
import java.util.List;

public class Showcase {
    public ShowcaseEntity entity = new ShowcaseEntity();
    public List<GroupEntity> groups = new ArrayList<>();
}
