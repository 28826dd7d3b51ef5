package fragments;

/**
 * The fragment manager that a kind 6 holder keeps beside its listeners.
 */
public class FragmentManager {
}
