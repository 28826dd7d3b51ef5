package configuration;

/**
 * A configuration sent to the host, numbered by its generation.
 */
public class ConfigEntry {
    public final int generation;

    public ConfigEntry(final int generation) {
        this.generation = generation;
    }
}
