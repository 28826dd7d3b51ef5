package detection;

import barcode.Point;

/**
 * Two points and the number of colour changes on the line between them.
 */
public class PointsAndTransitions {
    public final Point from;
    public final Point to;
    public final int transitions;

    public PointsAndTransitions(final Point from, final Point to, final int transitions) {
        this.from = from;
        this.to = to;
        this.transitions = transitions;
    }
}
