/*
 * One showcase row: id, stored JSON, version timestamp and group count.
 */
package yo.lib.model.landscape.cache;

public class ShowcaseEntity {
    public long id;
    public String serverJson;
    public long versionTimestamp;
    public int groupCount;
}
