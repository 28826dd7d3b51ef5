/*
 * Checks four roles of TypedHolder under Robolectric, each built through its own constructor: a
 * text classifier lookup, a message channel, a settings queue whose replies remove their entries,
 * and result delivery through a Handler. Each test reads the holder back through its public fields
 * and methods.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import configuration.ConfigEntry;
import messaging.MessageCodec;
import platform.SettingsHost;
import replies.PendingReply;
import results.FetchResult;
import settings.ConfigurationQueue;
import support.MessageChannel;
import support.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The text classifier, message channel, settings queue and result delivery.
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Test
    public void textClassifierPrefersTheOneSet() {
        final TextView view = new TextView(RuntimeEnvironment.getApplication());
        // With nothing set, the holder is expected to give the classifier from the view's
        // TextClassificationManager service.
        final TypedHolder holder = new TypedHolder(view);
        final TextClassificationManager manager = view.getContext().getSystemService(TextClassificationManager.class);
        assertSame(manager.getTextClassifier(), holder.getTextClassifier());
        final TextClassifier own = new TextClassifier() {
        };
        // Once the second field holds a classifier, it is returned instead of the system one.
        holder.second = own;
        assertSame(own, holder.getTextClassifier());
    }

    /** Text in UTF-8. */
    private static final MessageCodec TEXT = new MessageCodec() {
        @Override
        public ByteBuffer encodeMessage(final Object message) {
            // A null message encodes to null rather than to an empty buffer.
            return message == null ? null : ByteBuffer.wrap(((String) message).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Object decodeMessage(final ByteBuffer message) {
            // Copies only the remaining bytes and advances the buffer's position, so a buffer
            // decodes once.
            final byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    };

    @Test
    public void channelDecodesHandlesAndEncodesTheAnswer() {
        final MessageChannel channel = new MessageChannel("chat", TEXT);
        final List<ByteBuffer> replies = new ArrayList<>();
        // PendingReply has one abstract method, so replies::add records each answer in arrival
        // order.
        final PendingReply pending = replies::add;
        final TypedHolder answering = new TypedHolder(channel, (message, reply) -> reply.handle(message.equals("ping") ? "pong" : "?"));
        // The holder is expected to decode the ping with the channel's codec, pass it to the
        // handler and encode the pong.
        answering.onMessage(TEXT.encodeMessage("ping"), pending);
        assertEquals("pong", TEXT.decodeMessage(replies.get(0)));
        final TypedHolder throwing = new TypedHolder(channel, (message, reply) -> {
            throw new IllegalStateException("broken");
        });
        // When the handler throws, the test expects a null reply instead of an exception, and an
        // error logged under the channel name after BasicMessageChannel#.
        throwing.onMessage(TEXT.encodeMessage("ping"), pending);
        assertEquals(2, replies.size());
        assertNull(replies.get(1));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("BasicMessageChannel#chat").get(0).type);
    }

    @Test
    public void settingsReplyRemovesItsEntry() {
        final ConfigurationQueue queue = new ConfigurationQueue();
        final TypedHolder holder = new TypedHolder(new SettingsHost() {
        }, queue);
        // Building from a host and a queue is expected to point the queue's callback back at this
        // holder.
        assertSame(holder, queue.callback.holder);
        final ConfigEntry first = new ConfigEntry(1);
        final ConfigEntry second = new ConfigEntry(2);
        queue.queue.add(first);
        queue.queue.add(second);
        // A kind 25 holder for the first entry handles its reply: only that entry is removed,
        // leaving the second at the head, and one SettingsChannel log is written.
        new TypedHolder(first, 25, queue).handle(null);
        assertEquals(1, queue.queue.size());
        assertSame(second, queue.queue.peek());
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());
        // Removing the last entry is expected to log nothing more, so the count stays at one.
        new TypedHolder(second, 25, queue).handle(null);
        assertTrue(queue.queue.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());
    }

    @Test
    public void resultsArriveOnTheHandlersThread() {
        final List<Object> received = new ArrayList<>();
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(final Object value) {
                received.add(value);
            }

            @Override
            public void onFailure(final int status) {
                received.add(status);
            }
        };
        final TypedHolder holder = new TypedHolder(callback, 0, new Handler(Looper.getMainLooper()));
        holder.deliverResult(new FetchResult(0, "value"));
        holder.deliverResult(new FetchResult(7, null));
        // Nothing arrives before the looper runs, so both deliveries are posted, not called
        // directly.
        assertTrue(received.isEmpty());
        // Posted tasks run in order: status 0 hands its value to onResult, and status 7 calls
        // onFailure(7), boxed to the Integer that List.of compares.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("value", 7), received);
    }
}
