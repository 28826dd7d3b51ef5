package state;

/**
 * State shared by every holder.
 */
public class SharedState {
}
