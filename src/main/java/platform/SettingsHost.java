package platform;

/**
 * Supplied by the caller: the host whose settings a kind 28 holder sends.
 */
public interface SettingsHost {
}
