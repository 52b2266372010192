/*
 * A parsed server landscape, identified only by its numeric id.
 */
package yo.lib.model.landscape.api.model;

public class ServerLandscapeInfo {
    public long id;
}
