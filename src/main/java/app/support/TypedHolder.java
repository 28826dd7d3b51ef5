/*
 * Bundles many unrelated helpers in one class: the constructor picks a kind code, and the two
 * untyped slots hold whatever that kind needs. Polynomial kinds keep a field in first and a
 * coefficient array, highest degree first, in second. The modular variant reduces sums modulo 929
 * and the other variant combines coefficients with XOR. Image kinds keep a BitMatrix in first and
 * walk stepped lines through it to count colour changes, measure module size and search for an
 * alignment pattern. List kinds keep an int array, where -1 marks an empty slot, next to a list of
 * span items, and shift, clear or grow both together. Other kinds wire message channels, a
 * settings queue, view bounds tests, a cached binarization and a text classifier lookup; methods
 * cast the slots to the types they expect.
 */
package app.support;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.recyclerview.widget.BoundFlags;
import androidx.recyclerview.widget.BoundsCallback;
import androidx.recyclerview.widget.FullSpanItem;

import alignment.AlignmentFinder;
import alignment.AlignmentPattern;
import alignment.FinderPattern;
import barcode.NotFoundException;
import barcode.Point;
import bounds.BoundingBox;
import configuration.ConfigEntry;
import detection.PointsAndTransitions;
import fragments.FragmentManager;
import galois.GenericGF;
import imaging.Binarizer;
import listeners.QueueCallback;
import matrix.BitMatrix;
import messaging.BinaryMessageHandler;
import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.ReplyHandler;
import modular.ModulusGF;
import platform.SettingsHost;
import rectangle.RectangleDetector;
import replies.PendingReply;
import results.FetchResult;
import settings.ConfigurationQueue;
import state.SharedState;
import support.MessageChannel;
import support.ResultCallback;
import tasks.QueuedTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

// Multi-purpose holder: what "first" and "second" hold depends on "kind".
public class TypedHolder implements ReplyHandler, BinaryMessageHandler {
    public static SharedState sharedState;
    /**
     * Read by handle, evaluateAt, getCoefficient, getDegree, isZero and toString to choose a
     * branch; every other method ignores it and relies on the slot contents matching its casts.
     */
    public int kind;
    /**
     * Primary slot: a field, image, lock, list, view helper, callback or int array, depending on
     * the constructor used.
     */
    public Object first;
    /**
     * Secondary slot, paired with first; several methods fill it lazily or clear it, so null is a
     * normal state for some kinds.
     */
    public Object second;

    /**
     * Kind 18 gets two empty lists that addTagged keeps parallel, kind 19 gets a four-int array
     * and a StringBuilder, and every other value gets a ReentrantLock with a LinkedHashMap; the
     * given kind is stored unchanged in all three cases.
     */
    public TypedHolder(final int kind) {
        this.kind = kind;
        if (kind != 18) {
            if (kind != 19) {
                this.first = new ReentrantLock();
                this.second = new LinkedHashMap<>();
                return;
            }
            this.first = new int[4];
            this.second = new StringBuilder();
            return;
        }
        this.first = new ArrayList<>();
        this.second = new ArrayList<>();
    }

    /**
     * Kind 2 with two int values placed at positions 0 and 1; the float array lines up index for
     * index with the int array.
     */
    public TypedHolder(final int start, final int end) {
        this.kind = 2;
        this.first = new int[]{start, end};
        this.second = new float[]{0.0F, 1.0F};
    }

    /**
     * Kind 2 with three int values at positions 0, 0.5 and 1, the middle value sitting halfway.
     */
    public TypedHolder(final int start, final int center, final int end) {
        this.kind = 2;
        this.first = new int[]{start, center, end};
        this.second = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Sets only the kind and leaves both slots null; the second argument is ignored.
     */
    public TypedHolder(final int kind, final Object unused) {
        this.kind = kind;
    }

    /**
     * Builds a kind-21 polynomial and keeps the rule that coefficient 0 is non-zero unless the
     * whole polynomial is zero, which isZero depends on. Examples: [0,0,3,5] becomes [3,5], [0,0]
     * becomes [0], and [0] alone is kept. An array with no leading zero is stored as the caller's
     * own array, not a copy, so later writes to it change this polynomial.
     */
    public TypedHolder(final ModulusGF field, final int[] coefficients) {
        this.kind = 21;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.first = field;
        final int length = coefficients.length;
        // Starts at 1 because this branch is entered only when index 0 is already known to be
        // zero.
        int firstNonZero = 1;
        if (length > 1 && coefficients[0] == 0) {
            // strip leading zero coefficients
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // Every coefficient was zero, so the canonical zero polynomial [0] is stored.
            if (firstNonZero == length) {
                this.second = new int[]{0};
            } else {
                final int size = length - firstNonZero;
                final int[] stripped = new int[size];
                this.second = stripped;
                System.arraycopy(coefficients, firstNonZero, stripped, 0, size);
            }
        } else {
            this.second = coefficients;
        }
    }

    /**
     * Kind 0: second stays null until something stores a classifier, and getTextClassifier falls
     * back to the system service while it is null.
     */
    public TypedHolder(final TextView textView) {
        this.kind = 0;
        this.first = textView;
    }

    /**
     * Kind 8: the BoundFlags in second is one scratch object that findOneViewInRange and
     * matchesView overwrite on every call, so overlapping calls on one holder would clobber each
     * other.
     */
    public TypedHolder(final BoundsCallback helper) {
        this.kind = 8;
        this.first = helper;
        this.second = new BoundFlags();
    }

    /**
     * Kind 14: second starts null and getBinarized fills it on first use.
     */
    public TypedHolder(final Binarizer binarizer) {
        this.kind = 14;
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.first = binarizer;
    }

    /**
     * Resolves to the (second, first, kind) constructor, so the handler goes in first, the channel
     * in second and the kind is 27, the layout onMessage reads.
     */
    public TypedHolder(final MessageChannel channel, final MessageHandler handler) {
        this(channel, handler, 27);
    }

    /**
     * Registers a QueueCallback wrapping this holder on the queue, so the queue can reach back to
     * this host and queue pair.
     */
    public TypedHolder(final SettingsHost host, final ConfigurationQueue configurationQueue) {
        this.kind = 28;
        this.first = host;
        this.second = configurationQueue;
        configurationQueue.callback = new QueueCallback(this);
    }

    /**
     * Generic form taking first before kind; note the argument order differs from the next
     * constructor.
     */
    public TypedHolder(final Object first, final int kind, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Generic form taking second first and kind last; the kind-26 reply holder built in onMessage
     * and the kind-27 channel holder both use it.
     */
    public TypedHolder(final Object second, final Object first, final int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Kind 2 from two parallel lists, unboxed element by element. Positions must hold at least as
     * many entries as colors, or ArrayList.get throws; a null entry throws when unboxed.
     */
    public TypedHolder(final ArrayList colors, final ArrayList positions) {
        this.kind = 2;
        final int size = colors.size();
        this.first = new int[size];
        this.second = new float[size];
        for (int i = 0; i < size; ++i) {
            ((int[]) this.first)[i] = (Integer) colors.get(i);
            ((float[]) this.second)[i] = (Float) positions.get(i);
        }
    }

    /**
     * Kind 23 stores only the image; any other kind also builds a RectangleDetector over it, and
     * that construction is the only call here that can raise the declared NotFoundException.
     */
    public TypedHolder(final BitMatrix image, final int kind) throws NotFoundException {
        this.kind = kind;
        if (kind != 23) {
            this.first = image;
            this.second = new RectangleDetector(image);
            return;
        }
        this.first = image;
    }

    /**
     * Kind-16 polynomial over a GenericGF with the same leading-zero stripping as the kind-21
     * constructor, for example [0,7,1] becomes [7,1] and [0,0,0] becomes [0].
     */
    public TypedHolder(final GenericGF field, final int[] coefficients) {
        this.kind = 16;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.first = field;
        final int length = coefficients.length;
        int firstNonZero = 1;
        if (length > 1 && coefficients[0] == 0) {
            // strip leading zero coefficients
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.second = new int[]{0};
            } else {
                final int size = length - firstNonZero;
                final int[] stripped = new int[size];
                this.second = stripped;
                System.arraycopy(coefficients, firstNonZero, stripped, 0, size);
            }
        } else {
            this.second = coefficients;
        }
    }

    /**
     * Kind 6: pairs the fragment manager with a copy-on-write list, which lets iteration run while
     * other code adds or removes entries.
     */
    public TypedHolder(final FragmentManager fragmentManager) {
        this.kind = 6;
        this.first = fragmentManager;
        this.second = new CopyOnWriteArrayList<>();
    }

    /**
     * Kind 20: copies the box and allocates one slot per row from minY to maxY inclusive; for minY
     * 10 and maxY 14 that is 5 slots, indexed through toOffsetPosition.
     */
    public TypedHolder(final BoundingBox boundingBox) {
        this.kind = 20;
        this.first = new BoundingBox(boundingBox);
        this.second = new BoundFlags[boundingBox.maxY - boundingBox.minY + 1];
    }

    /**
     * Counts one more sighting of key: an absent key starts at 1, and a key already at 2 becomes
     * 3. The key's equals and hashCode decide which points share a count.
     */
    public static void incrementCount(final HashMap counts, final Point key) {
        final Integer n = (Integer) counts.get(key);
        counts.put(key, n != null ? 1 + n.intValue() : 1);
    }

    /**
     * first is an int array in which -1 marks an empty slot. second is a list of items whose field
     * position indexes that array. Entries from fromIndex on shift right by count, and the gap
     * is filled with -1. Entries pushed past the array end are dropped. Example: length 10,
     * fromIndex 2, count 3 copies slots 2..6 to 5..9, and old slots 7..9 are lost.
     */
    public final void insertGap(final int fromIndex, final int count) {
        final int[] data = (int[]) this.first;
        // Returns without change when there is no array yet or fromIndex is already past its end.
        if (data != null && fromIndex < data.length) {
            final int end = fromIndex + count;
            // Makes the array longer than end, so the copy length grown.length - end below is at
            // least 1 and arraycopy gets a valid range.
            this.ensureCapacity(end);
            // ensureCapacity may swap in a larger array, so the slot is read again rather than
            // reusing data.
            final int[] grown = (int[]) this.first;
            System.arraycopy(grown, fromIndex, grown, end, grown.length - fromIndex - count);
            Arrays.fill(grown, fromIndex, end, -1);
            final List items = (List) this.second;
            if (items != null) {
                // Only items at or after fromIndex move; items before the gap keep their position.
                for (int n = items.size() - 1; n >= 0; --n) {
                    final FullSpanItem item = (FullSpanItem) items.get(n);
                    final int position = item.position;
                    if (position >= fromIndex) {
                        item.position = position + count;
                    }
                }
            }
        }
    }

    /**
     * Reverse of insertGap: slots from fromIndex + count move left by count, the freed tail
     * becomes -1, items inside the removed range are dropped and later items move down by count.
     * Example with length 10, fromIndex 2 and count 3: slots 5..9 move to 2..6, slots 7..9 become
     * -1, an item at 3 is removed, and an item at 6 becomes 3.
     */
    public final void removeRange(final int fromIndex, final int count) {
        final int[] data = (int[]) this.first;
        if (data != null && fromIndex < data.length) {
            final int end = fromIndex + count;
            this.ensureCapacity(end);
            final int[] grown = (int[]) this.first;
            System.arraycopy(grown, end, grown, fromIndex, grown.length - fromIndex - count);
            Arrays.fill(grown, grown.length - count, grown.length, -1);
            final List items = (List) this.second;
            if (items != null) {
                // Walks backwards so that items.remove(n) never shifts an element that has not
                // been visited yet.
                for (int n = items.size() - 1; n >= 0; --n) {
                    final FullSpanItem item = (FullSpanItem) items.get(n);
                    final int position = item.position;
                    if (position >= fromIndex) {
                        if (position < end) {
                            items.remove(n);
                        } else {
                            item.position = position - count;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands a fetch result to the ResultCallback in first by posting to the Handler in second, so
     * the callback runs on that handler's thread. Status 0 posts a task carrying the value, and
     * any other status posts a task carrying the status.
     */
    public final void deliverResult(final FetchResult result) {
        final int status = result.status;
        final ResultCallback callback = (ResultCallback) this.first;
        if (status == 0) {
            ((Handler) this.second).post(new PostedTask(this, callback, result.value, 1));
        } else {
            ((Handler) this.second).post(new QueuedTask(status, 2, this, callback));
        }
    }

    /**
     * Walks a stepped line from (fromX, fromY) toward (toX, toY) over the BitMatrix in first,
     * moving one pixel per step along the longer axis. It returns the Euclidean distance from the
     * start to the pixel where the third colour change occurs. If the line ends after exactly two
     * changes, the whole length is used; otherwise the result is NaN.
     */
    public final float transitionDistance(int fromX, final int fromY, int toX, final int toY) {
        final boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int start;
        int end;
        // After this block, start and end run along the major axis, and fromX and toX are reused
        // for the minor-axis start and end, whichever axis that is.
        if (steep) {
            start = fromY;
            end = toY;
        } else {
            start = fromX;
            fromX = fromY;
            end = toX;
            toX = toY;
        }
        final int dx = Math.abs(end - start);
        final int minorDelta = toX - fromX;
        final int dy = Math.abs(minorDelta);
        int error = -dx / 2;
        final int step = start < end ? 1 : -1;
        final int minorStep = fromX < toX ? 1 : -1;
        // One step past end, so the end pixel itself is visited.
        final int limit = end + step;
        int minor = fromX;
        int state = 0;
        for (int major = start; major != limit; major += step) {
            final int x = steep ? minor : major;
            final int y = steep ? major : minor;
            // state 1 looks for white, states 0 and 2 look for black
            if ((state == 1) == ((BitMatrix) this.first).get(x, y)) {
                if (state == 2) {
                    final int majorDistance = major - start;
                    final int minorDistance = minor - fromX;
                    return (float) Math.sqrt(minorDistance * minorDistance + majorDistance * majorDistance);
                }
                state++;
            }
            error += dy;
            // Error term of the stepped line: once it turns positive the minor coordinate moves
            // one pixel. Reaching the minor target ends the walk early.
            if (error > 0) {
                if (minor == toX) {
                    break;
                }
                minor += minorStep;
                error -= dx;
            }
        }
        // Two changes seen and the line used up: the run is treated as reaching one step past the
        // end, so from (0,0) to (10,0) this returns 11.
        if (state == 2) {
            final int majorDistance = limit - start;
            return (float) Math.sqrt(minorDelta * minorDelta + majorDistance * majorDistance);
        }
        return Float.NaN;
    }

    /**
     * Adds the run measured toward (toX, toY) to the run measured the same distance in the
     * opposite direction from the same start. The mirrored endpoint is pulled back inside the
     * image along the same direction. Example: from (10,10) toward (30,10), the mirror x is -10,
     * so the scale is 10/20 = 0.5 and the far end becomes (0,10).
     */
    public final float symmetricDistance(final int fromX, final int fromY, final int toX, final int toY) {
        final float distance = this.transitionDistance(fromX, fromY, toX, toY);
        int otherX = fromX - (toX - fromX);
        int otherY = 0;
        float scale;
        if (otherX < 0) {
            scale = (float) fromX / (fromX - otherX);
            otherX = 0;
        } else {
            final BitMatrix image = (BitMatrix) this.first;
            if (otherX >= image.width) {
                scale = (float) (image.width - 1 - fromX) / (otherX - fromX);
                otherX = image.width - 1;
            } else {
                scale = 1.0F;
            }
        }
        final float y = fromY;
        // The y offset is shrunk by the x scale first, so clipping in x shortens the vector in
        // both axes.
        final int candidateY = (int) (y - (toY - fromY) * scale);
        float scaleY;
        if (candidateY < 0) {
            // A mirrored y below zero leaves otherY at 0 and scales the x offset a second time.
            scaleY = y / (fromY - candidateY);
        } else {
            final BitMatrix image = (BitMatrix) this.first;
            if (candidateY >= image.height) {
                scaleY = (float) (image.height - 1 - fromY) / (candidateY - fromY);
                otherY = image.height - 1;
            } else {
                otherY = candidateY;
                scaleY = 1.0F;
            }
        }
        // Subtracts 1 because the start pixel is counted in both walks.
        return this.transitionDistance(fromX, fromY, (int) ((otherX - fromX) * scaleY + fromX), otherY) + distance - 1.0F;
    }

    /**
     * Computes this minus the argument as this plus its negation. A zero argument returns this
     * same object rather than a copy.
     */
    public final TypedHolder subtract(final TypedHolder typedHolder) {
        if (!((ModulusGF) this.first).equals((ModulusGF) typedHolder.first)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (typedHolder.isZero()) {
            return this;
        }
        return this.add2(typedHolder.negate());
    }

    /**
     * Counts colour changes along the stepped line from one point to another, with coordinates
     * truncated to ints. The walk stops before the end pixel, so a change right at the end is not
     * counted. The result carries the caller's original points.
     */
    public final PointsAndTransitions scanTransitions(final Point from, final Point to) {
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = (int) to.y;
        final boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // For a steep line the axes are swapped, so x is the major axis; every get call swaps them
        // back.
        if (steep) {
            int temp = fromY;
            fromY = fromX;
            fromX = temp;
            temp = toY;
            toY = toX;
            toX = temp;
        }
        final int dx = Math.abs(toX - fromX);
        final int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        final int ystep = fromY < toY ? 1 : -1;
        final int xstep = fromX < toX ? 1 : -1;
        // Seeds the current colour from the start pixel, so the first loop pass compares that
        // pixel with itself and counts nothing.
        boolean inBlack = ((BitMatrix) this.first).get(steep ? fromY : fromX, steep ? fromX : fromY);
        int transitions = 0;
        for (; fromX != toX; fromX += xstep) {
            final boolean isBlack = ((BitMatrix) this.first).get(steep ? fromY : fromX, steep ? fromX : fromY);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // The minor coordinate has already reached its target, so the walk ends before
                // finishing the major axis.
                if (fromY == toY) {
                    break;
                }
                fromY += ystep;
                error -= dx;
            }
        }
        return new PointsAndTransitions(from, to, transitions);
    }

    @Override
    public final void handle(final Object o) {
        // Kind 25: first is a ConfigEntry and second its ConfigurationQueue; the entry is removed,
        // and an error is logged when entries remain afterwards.
        switch (this.kind) {
            case 25: {
                ((ConfigurationQueue) this.second).queue.remove(this.first);
                if (!((ConfigurationQueue) this.second).queue.isEmpty()) {
                    Log.e("SettingsChannel",
                            "The queue becomes empty after removing config generation "
                            + String.valueOf(((ConfigEntry) this.first).generation));
                }
                return;
            }
            default:
                ((BinaryReply) this.first).reply(((MessageChannel) ((TypedHolder) this.second).second).codec.encodeMessage(o));
                return;
        }
    }

    @Override
    public final void onMessage(final ByteBuffer buffer, final PendingReply reply) {
        try {
            ((MessageHandler) this.first).onMessage(((MessageChannel) this.second).codec.decodeMessage(buffer), new TypedHolder(this, reply, 26));
        } catch (RuntimeException ex) {
            Log.e("BasicMessageChannel#" + ((MessageChannel) this.second).name, "Failed to handle message", ex);
            // After a RuntimeException the pending reply still gets an answer, a null one, after
            // the failure is logged under the channel name.
            reply.reply(null);
        }
    }

    /**
     * Adds two polynomials over the same ModulusGF with the lowest degrees aligned, reducing each
     * sum modulo 929. Example: [1,2,3] + [928,5] gives [1,1,8]. Cancelled leading terms are
     * stripped by the constructor: [1,2] + [928,3] yields [0,5], stored as [5]. A zero operand
     * returns the other object itself.
     */
    public final TypedHolder add2(final TypedHolder typedHolder) {
        if (!((ModulusGF) this.first).equals((ModulusGF) typedHolder.first)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (this.isZero()) {
            return typedHolder;
        }
        if (typedHolder.isZero()) {
            return this;
        }
        int[] larger = (int[]) this.second;
        int[] smaller = (int[]) typedHolder.second;
        if (larger.length <= smaller.length) {
            final int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        final int[] sum = new int[larger.length];
        final int n = larger.length - smaller.length;
        // The higher terms that exist only in the longer polynomial are copied unchanged.
        System.arraycopy(larger, 0, sum, 0, n);
        for (int i = n; i < larger.length; ++i) {
            sum[i] = (smaller[i - n] + larger[i]) % 929;
        }
        return new TypedHolder((ModulusGF) this.first, sum);
    }

    /**
     * Appends a value array and its tag at the same index, keeping the two kind-18 lists the same
     * length.
     */
    public final void addTagged(final int[] values, final String tag) {
        ((List) this.first).add(values);
        ((List) this.second).add(tag);
    }

    /**
     * Adds two polynomials over the same GenericGF by XOR-ing the aligned coefficients; [5,3] with
     * [6] gives [5,5]. Equal leading terms cancel to zero and the constructor strips them. A zero
     * operand returns the other object.
     */
    public final TypedHolder xor(final TypedHolder typedHolder) {
        if (!((GenericGF) this.first).equals((GenericGF) typedHolder.first)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (this.isZero()) {
            return typedHolder;
        }
        if (typedHolder.isZero()) {
            return this;
        }
        int[] larger = (int[]) this.second;
        int[] smaller = (int[]) typedHolder.second;
        if (larger.length <= smaller.length) {
            final int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        final int[] sum = new int[larger.length];
        final int n = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, n);
        for (int i = n; i < larger.length; ++i) {
            sum[i] = smaller[i - n] ^ larger[i];
        }
        return new TypedHolder((GenericGF) this.first, sum);
    }

    /**
     * Runs symmetricDistance from each pattern centre toward the other and divides the total by 7
     * per measurement. When both are numbers the result is their sum over 14; when one is NaN the
     * other alone is divided by 7; when both are NaN the result is NaN.
     */
    public final float averageModuleSize(final FinderPattern pattern, final FinderPattern otherPattern) {
        final int x = (int) pattern.x;
        final int y = (int) pattern.y;
        final int otherX = (int) otherPattern.x;
        final int otherY = (int) otherPattern.y;
        final float distance = this.symmetricDistance(x, y, otherX, otherY);
        final float otherDistance = this.symmetricDistance(otherX, otherY, x, y);
        if (Float.isNaN(distance)) {
            return otherDistance / 7.0f;
        }
        if (Float.isNaN(otherDistance)) {
            return distance / 7.0f;
        }
        return (distance + otherDistance) / 14.0f;
    }

    /**
     * Marks every slot empty but keeps the array length, and drops the span item list entirely.
     */
    public final void reset() {
        if (this.first != null) {
            Arrays.fill((int[]) this.first, -1);
        }
        this.second = null;
    }

    /**
     * Creates the array on first use with max(n, 10) + 1 slots, or grows it by doubling until n is
     * a valid index. Example: length 11 and n 30 grow to 22, then to 44. Old entries keep their
     * indices and every new slot starts at -1.
     */
    public final void ensureCapacity(final int n) {
        if (this.first == null) {
            final int[] created = new int[Math.max(n, 10) + 1];
            this.first = created;
            Arrays.fill(created, -1);
        } else if (n >= ((int[]) this.first).length) {
            final int[] array = (int[]) this.first;
            int length = array.length;
            while (length <= n) {
                length *= 2;
            }
            final int[] grown = new int[length];
            this.first = grown;
            System.arraycopy(array, 0, grown, 0, array.length);
            Arrays.fill(grown, array.length, grown.length, -1);
        }
    }

    /**
     * Evaluates the polynomial at n by Horner's rule, starting from the highest coefficient. For
     * [a,b,c] it computes multiply(n, multiply(n, a) combined with b) combined with c. Kind 16
     * combines with XOR; the other kinds add modulo 929. At 0 the constant term is returned, and
     * at 1 the plain sum of the coefficients, with no multiplications.
     */
    public final int evaluateAt(final int n) {
        switch (this.kind) {
            case 16: {
                int result;
                if (n == 0) {
                    result = this.getCoefficient(0);
                } else if (n == 1) {
                    final int[] coefficients = (int[]) this.second;
                    result = 0;
                    for (int i = 0; i < coefficients.length; ++i) {
                        result ^= coefficients[i];
                    }
                } else {
                    final int[] coefficients = (int[]) this.second;
                    result = coefficients[0];
                    for (int i = 1; i < coefficients.length; ++i) {
                        result = ((GenericGF) this.first).multiply(n, result) ^ coefficients[i];
                    }
                }
                return result;
            }
            default: {
                int result;
                if (n == 0) {
                    result = this.getCoefficient(0);
                } else if (n == 1) {
                    final int[] coefficients = (int[]) this.second;
                    result = 0;
                    for (int i = 0; i < coefficients.length; ++i) {
                        result = (result + coefficients[i]) % 929;
                    }
                } else {
                    final int[] coefficients = (int[]) this.second;
                    result = coefficients[0];
                    for (int i = 1; i < coefficients.length; ++i) {
                        result = (((ModulusGF) this.first).multiply(n, result) + coefficients[i]) % 929;
                    }
                }
                return result;
            }
        }
    }

    public final AlignmentPattern detectPattern(final float moduleSize, final float allowance, final int x, final int y) throws NotFoundException {
        // The search window extends allowance modules each way from (x, y), clipped to the image.
        // A window narrower or shorter than three modules is rejected outright.
        final int range = (int) (allowance * moduleSize);
        final int left = Math.max(0, x - range);
        final int width = Math.min(((BitMatrix) this.first).width - 1, x + range) - left;
        final float minimum = 3.0F * moduleSize;
        if (width < minimum) {
            throw NotFoundException.INSTANCE;
        }
        final int top = Math.max(0, y - range);
        final int height = Math.min(((BitMatrix) this.first).height - 1, y + range) - top;
        if (height < minimum) {
            throw NotFoundException.INSTANCE;
        }
        final BitMatrix image = (BitMatrix) this.first;
        final AlignmentFinder finder = new AlignmentFinder(image, left, top, width, height, moduleSize);
        final int startX = finder.startX;
        final int maxX = finder.width + startX;
        final int rows = finder.height;
        final int middleRow = rows / 2 + finder.startY;
        final int[] stateCount = new int[3];
        AlignmentPattern pattern;
        for (int i = 0; i < rows; ++i) {
            // search outwards from the middle row, alternating below and above
            final int row = (((i & 1) == 0) ? ((i + 1) / 2) : (-((i + 1) / 2))) + middleRow;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int column = startX;
            // Skips leading pixels for which get is false, so counting starts on a true pixel.
            while (column < maxX && !finder.image.get(column, row)) {
                ++column;
            }
            // stateCount[0] and stateCount[2] count runs where get is false and stateCount[1] the
            // run where it is true; state 1 is the true run.
            int currentState = 0;
            for (; column < maxX; ++column) {
                if (finder.image.get(column, row)) {
                    if (currentState == 1) {
                        ++stateCount[1];
                    } else if (currentState == 2) {
                        if (finder.matchesStateCounts(stateCount)) {
                            pattern = finder.tryCenter(row, column, stateCount);
                            if (pattern != null) {
                                return pattern;
                            }
                        }
                        // No pattern here, so the last false run becomes the first run of the next
                        // try and the current true pixel starts a new middle run.
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        ++currentState;
                        ++stateCount[currentState];
                    }
                } else {
                    if (currentState == 1) {
                        ++currentState;
                    }
                    ++stateCount[currentState];
                }
            }
            // A row that ends while counting gets one more check, with maxX as the end column.
            if (finder.matchesStateCounts(stateCount)) {
                pattern = finder.tryCenter(row, maxX, stateCount);
                if (pattern != null) {
                    return pattern;
                }
            }
        }
        // No row produced a confirmed centre, so the first candidate the finder holds is returned
        // instead, if it has any.
        final ArrayList candidates = finder.candidates;
        if (candidates.isEmpty()) {
            throw NotFoundException.INSTANCE;
        }
        pattern = (AlignmentPattern) candidates.get(0);
        return pattern;
    }

    /**
     * Scans child indices from i toward n, with n excluded, and tests each child against the
     * parent's padded start and getParentEnd. The first child passing preferredFlags is returned
     * at once. Otherwise the last child in scan order passing acceptableFlags is returned, or
     * null. A flag set of 0 skips that test, and i equal to n returns null.
     */
    public final View findOneViewInRange(int i, final int n, final int preferredFlags, final int acceptableFlags) {
        final BoundsCallback helper = (BoundsCallback) this.first;
        final int start;
        // A non-zero orientation measures along the vertical axis from the top padding; zero
        // measures from the left padding.
        if (helper.orientation != 0) {
            start = helper.layoutManager.getPaddingTop();
        } else {
            start = helper.layoutManager.getPaddingLeft();
        }
        final int end = helper.getParentEnd();
        final int step = (n > i) ? 1 : -1;
        View view = null;
        for (; i != n; i += step) {
            final View child = helper.layoutManager.getChildAt(i);
            final int childStart = helper.getChildStart(child);
            final int childEnd = helper.getChildEnd(child);
            final BoundFlags bounds = (BoundFlags) this.second;
            bounds.parentStart = start;
            bounds.parentEnd = end;
            bounds.childStart = childStart;
            bounds.childEnd = childEnd;
            if (preferredFlags != 0) {
                bounds.flags = preferredFlags;
                if (bounds.boundsMatch()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                bounds.flags = acceptableFlags;
                if (bounds.boundsMatch()) {
                    view = child;
                }
            }
        }
        return view;
    }

    public final BitMatrix getBinarized() throws NotFoundException {
        if (this.second == null) {
            // Binarizes once and caches the result; if getBlackMatrix throws, second stays null
            // and the next call tries again.
            this.second = ((Binarizer) this.first).getBlackMatrix();
        }
        return (BitMatrix) this.second;
    }

    /**
     * Returns the entry for row i, or the nearest filled row within four on either side, checking
     * i-1 before i+1, then i-2, and so on. Rows from minY 10, i 12 checks slot 2, then 1, 3, 0, 4,
     * and so on. It returns null when nothing is found; a row outside the box throws on the array
     * access.
     */
    public final BoundFlags findViewByPosition(final int i) {
        final BoundFlags codeword = ((BoundFlags[]) this.second)[this.toOffsetPosition(i)];
        if (codeword != null) {
            return codeword;
        }
        // look at nearby rows, up to four away in each direction
        for (int j = 1; j < 5; ++j) {
            final int below = this.toOffsetPosition(i) - j;
            if (below >= 0) {
                final BoundFlags nearby = ((BoundFlags[]) this.second)[below];
                if (nearby != null) {
                    return nearby;
                }
            }
            final int above = this.toOffsetPosition(i) + j;
            if (above < ((BoundFlags[]) this.second).length) {
                final BoundFlags nearby = ((BoundFlags[]) this.second)[above];
                if (nearby != null) {
                    return nearby;
                }
            }
        }
        return null;
    }

    /**
     * Coefficients are stored highest degree first, so degree n sits at index length - 1 - n; for
     * [3,5], degree 0 is 5 and degree 1 is 3.
     */
    public final int getCoefficient(final int n) {
        switch (this.kind) {
            case 16: {
                return ((int[]) this.second)[((int[]) this.second).length - 1 - n];
            }
            default: {
                return ((int[]) this.second)[((int[]) this.second).length - 1 - n];
            }
        }
    }

    /**
     * The stored array has no leading zeros except for the zero polynomial, so length - 1 is the
     * degree; [0] reports degree 0.
     */
    public final int getDegree() {
        int length;
        switch (this.kind) {
            case 16:
                length = ((int[]) this.second).length;
                break;
            default:
                length = ((int[]) this.second).length;
                break;
        }
        return length - 1;
    }

    /**
     * Returns the stored classifier when one is set. Otherwise it asks the system service on each
     * call, without caching, and falls back to TextClassifier.NO_OP when the service is
     * unavailable.
     */
    public final TextClassifier getTextClassifier() {
        if (this.second == null) {
            final TextClassificationManager textClassificationManager = ((TextView) this.first).getContext().getSystemService(TextClassificationManager.class);
            if (textClassificationManager != null) {
                return textClassificationManager.getTextClassifier();
            }
            return TextClassifier.NO_OP;
        }
        return (TextClassifier) this.second;
    }

    /**
     * Maps an image row to a slot index by subtracting the box's minY; row 12 with minY 10 gives
     * slot 2.
     */
    public final int toOffsetPosition(final int n) {
        return n - ((BoundingBox) this.first).minY;
    }

    /**
     * Returns the exclusive end of the span cleared to -1, or -1 when there is no array or i is
     * past it. The item exactly at i is removed first. Then the first remaining item at or after i
     * is also removed, and the clear runs through its position. Example: items at 3 and 7 with i =
     * 3 clear slots 3..7 and return 8. With no later item, the clear runs to the array end and the
     * length is returned. An item pushed past the array end is cleared only up to that end.
     */
    public final int findAndRemove(final int i) {
        final int[] data = (int[]) this.first;
        if (data == null) {
            return -1;
        }
        if (i >= data.length) {
            return -1;
        }
        int end = -1;
        if (this.second != null) {
            final List items = (List) this.second;
            FullSpanItem match = null;
            // Searches backwards for an item at exactly i; at most one such item is removed.
            for (int n = items.size() - 1; n >= 0; --n) {
                final FullSpanItem item = (FullSpanItem) items.get(n);
                if (item.position == i) {
                    match = item;
                    break;
                }
            }
            if (match != null) {
                items.remove(match);
            }
            final int size = items.size();
            int index = -1;
            // Takes the first item in list order whose position is at or past i; that item bounds
            // the cleared span and is removed as well.
            for (int n = 0; n < size; ++n) {
                if (((FullSpanItem) items.get(n)).position >= i) {
                    index = n;
                    break;
                }
            }
            if (index != -1) {
                final FullSpanItem item = (FullSpanItem) items.get(index);
                items.remove(index);
                end = item.position;
            }
        }
        if (end == -1) {
            Arrays.fill(data, i, data.length, -1);
            return data.length;
        }
        // Adds 1 so the item's own slot is cleared too, capped at the array length.
        end = Math.min(end + 1, data.length);
        Arrays.fill(data, i, end, -1);
        return end;
    }

    /**
     * True when x lies in [0, width) and y lies strictly between 0 and height; the point is
     * compared as floats, before any rounding.
     */
    public final boolean isInBounds(final Point point) {
        final float x = point.x;
        if (x >= 0.0F) {
            final BitMatrix image = (BitMatrix) this.first;
            if (x < image.width) {
                final float y = point.y;
                if (y > 0.0F && y < image.height) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Kind 14 prints the binarized matrix, or an empty string when binarization throws
            // NotFoundException.
            case 14: {
                String binarized = "";
                try {
                    binarized = this.getBinarized().toString();
                } catch (NotFoundException ex) {}
                return binarized;
            }
            case 16: {
                // Kind 16 prints terms from the highest degree down, writing each coefficient as a
                // power of a taken from the field's log table. A coefficient of 1 is written only
                // on the constant term, so 1 at degree 2 prints x^2 and a coefficient with log 3
                // at degree 1 prints a^3x.
                final StringBuilder sb = new StringBuilder(this.getDegree() * 8);
                for (int degree = this.getDegree(); degree >= 0; --degree) {
                    int coefficient = this.getCoefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            sb.append(" - ");
                            coefficient = -coefficient;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            final GenericGF field = (GenericGF) this.first;
                            if (coefficient == 0) {
                                throw new IllegalArgumentException();
                            }
                            final int alphaPower = field.logTable[coefficient];
                            if (alphaPower == 0) {
                                sb.append('1');
                            } else if (alphaPower != 1) {
                                sb.append("a^");
                                sb.append(alphaPower);
                            } else {
                                sb.append('a');
                            }
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(degree);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            // Prints one line per row slot as offset, childEnd and childStart, with blanks for
            // empty slots.
            case 20: {
                final Formatter formatter = new Formatter();
                int row = 0;
                for (final BoundFlags codeword : (BoundFlags[]) this.second) {
                    if (codeword == null) {
                        formatter.format("%3d:    |   %n", row);
                        row++;
                    } else {
                        formatter.format("%3d: %3d|%3d%n", row, codeword.childEnd, codeword.childStart);
                        row++;
                    }
                }
                final String result = formatter.toString();
                formatter.close();
                return result;
            }
            case 21: {
                // Kind 21 prints plain coefficients from the highest degree down and skips zero
                // terms, so [3,0,1] prints 3x^2 + 1.
                final StringBuilder sb = new StringBuilder(this.getDegree() * 8);
                for (int degree = this.getDegree(); degree >= 0; --degree) {
                    int coefficient = this.getCoefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            sb.append(" - ");
                            coefficient = -coefficient;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            sb.append(coefficient);
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(degree);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Tests one view against the parent's padded bounds with the fixed flag set 0x6003, using the
     * same shared BoundFlags scratch as findOneViewInRange.
     */
    public final boolean matchesView(final View view) {
        final BoundFlags bounds = (BoundFlags) this.second;
        final BoundsCallback helper = (BoundsCallback) this.first;
        final int start;
        if (helper.orientation != 0) {
            start = helper.layoutManager.getPaddingTop();
        } else {
            start = helper.layoutManager.getPaddingLeft();
        }
        final int end = helper.getParentEnd();
        final int childStart = helper.getChildStart(view);
        final int childEnd = helper.getChildEnd(view);
        bounds.parentStart = start;
        bounds.parentEnd = end;
        bounds.childStart = childStart;
        bounds.childEnd = childEnd;
        bounds.flags = 0x6003;
        return bounds.boundsMatch();
    }

    /**
     * Relies on the constructors' stripping rule: the leading coefficient is zero only in the
     * canonical zero polynomial [0].
     */
    public final boolean isZero() {
        switch (this.kind) {
            case 16:
                return ((int[]) this.second)[0] == 0;
            default:
                return ((int[]) this.second)[0] == 0;
        }
    }

    /**
     * Multiplies every coefficient by n with the GenericGF's multiply. 0 returns the field's
     * shared zero polynomial, 1 returns this same object, and the constructor strips any leading
     * zeros the products create.
     */
    public final TypedHolder scaleGF(final int n) {
        if (n == 0) {
            return ((GenericGF) this.first).zero;
        }
        if (n == 1) {
            return this;
        }
        final int length = ((int[]) this.second).length;
        final int[] scaled = new int[length];
        for (int i = 0; i < length; ++i) {
            scaled[i] = ((GenericGF) this.first).multiply(((int[]) this.second)[i], n);
        }
        return new TypedHolder((GenericGF) this.first, scaled);
    }

    /**
     * Same as scaleGF but over the ModulusGF: 0 returns the field's zero polynomial, 1 returns
     * this, and other values multiply each coefficient with the field's multiply.
     */
    public final TypedHolder scaleMod(final int n) {
        if (n == 0) {
            return ((ModulusGF) this.first).zero;
        }
        if (n == 1) {
            return this;
        }
        final int length = ((int[]) this.second).length;
        final int[] scaled = new int[length];
        for (int i = 0; i < length; ++i) {
            scaled[i] = ((ModulusGF) this.first).multiply(((int[]) this.second)[i], n);
        }
        return new TypedHolder((ModulusGF) this.first, scaled);
    }

    /**
     * Long multiplication: every pair of coefficients adds its field product into slot i + j,
     * reduced modulo 929 at each step. [a,b] times [c,d] fills three slots with ac, ad + bc and
     * bd, so the length is len1 + len2 - 1. Either operand being zero returns the field's zero
     * polynomial.
     */
    public final TypedHolder multiply(final TypedHolder typedHolder) {
        if (!((ModulusGF) this.first).equals((ModulusGF) typedHolder.first)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (!this.isZero() && !typedHolder.isZero()) {
            final int[] array = (int[]) this.second;
            final int length = array.length;
            final int[] array2 = (int[]) typedHolder.second;
            final int length2 = array2.length;
            final int[] product = new int[length + length2 - 1];
            for (int i = 0; i < length; ++i) {
                final int n = array[i];
                for (int j = 0; j < length2; ++j) {
                    final ModulusGF field = (ModulusGF) this.first;
                    product[i + j] = (field.multiply(n, array2[j]) + product[i + j]) % 929;
                }
            }
            return new TypedHolder((ModulusGF) this.first, product);
        }
        return ((ModulusGF) this.first).zero;
    }

    /**
     * Takes the additive inverse of each coefficient modulo 929. The outer % maps 0 to 0 instead
     * of 929, and 5 maps to 924.
     */
    public final TypedHolder negate() {
        final int n = ((int[]) this.second).length;
        final int[] negated = new int[n];
        for (int i = 0; i < n; ++i) {
            negated[i] = (929 - ((int[]) this.second)[i]) % 929;
        }
        return new TypedHolder((ModulusGF) this.first, negated);
    }
}
