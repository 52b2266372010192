/*
 * Pairs the raw showcase JSON text with its parsed ServerShowcaseInfo. The text can then be
 * stored, while the parsed fields fill the entity and its groups.
 */
package yo.lib.model.landscape.api;

import yo.lib.model.landscape.api.model.ServerShowcaseInfo;

/**
 * The showcase as parsed, with the JSON text it came from.
 */
public class ShowcaseResponseWrapper {
    private final String myJson;
    private final ServerShowcaseInfo myInfo;

    public ShowcaseResponseWrapper(String json, ServerShowcaseInfo info) {
        myJson = json;
        myInfo = info;
    }

    public String getJson() {
        return myJson;
    }

    public ServerShowcaseInfo getShowcase() {
        return myInfo;
    }
}
