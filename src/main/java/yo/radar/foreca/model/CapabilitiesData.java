/*
 * Capabilities answer: each layer is an integer id with its available times kept as strings.
 */
package yo.radar.foreca.model;

import java.util.List;

/**
 * The radar layers and their times.
 */
public class CapabilitiesData {
    public static class Layer {
        public int id;
        public List<String> times;
    }

    public List<Layer> layers;
}
