/*
 * Holds a location's weather station information, which is null until set.
 */
package yo.lib.model.location;

public class LocationInfo {
    private StationInfo myStationInfo;

    public StationInfo getStationInfo() {
        return myStationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        myStationInfo = stationInfo;
    }
}
