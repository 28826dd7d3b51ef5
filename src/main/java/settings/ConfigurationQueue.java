package settings;

import configuration.ConfigEntry;
import listeners.QueueCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The configurations sent and not yet answered, and the callback that refers back to their holder.
 */
public class ConfigurationQueue {
    public final ConcurrentLinkedQueue<ConfigEntry> queue = new ConcurrentLinkedQueue<>();
    public QueueCallback callback;
}
