/*
 * Flags which parts of a location's info changed; here, only the landscape.
 */
package yo.lib.model.location;

public class LocationInfoDelta {
    public boolean landscape;
}
