/*
 * Records one flag, set once by the constructor and never changed, which isPws returns unchanged.
 */
package yo.lib.model.location;

public class StationInfo {
    private final boolean myIsPws;

    public StationInfo(boolean isPws) {
        myIsPws = isPws;
    }

    /**
     * A personal weather station.
     */
    public boolean isPws() {
        return myIsPws;
    }
}
