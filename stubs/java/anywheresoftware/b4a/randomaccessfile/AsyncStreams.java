// Stand-in for the B4A runtime's AsyncStreams: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import anywheresoftware.b4a.BA;

/**
 * Reads and writes a pair of streams on two threads. Each chunk read raises eventName_newdata;
 * the end of the input raises eventName_terminated and a failure eventName_error. After Close no
 * event is raised.
 */
public class AsyncStreams {
    private Link link;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        link = new Link(ba, in, out, eventName.toLowerCase(BA.cul));
    }

    /** Queues the bytes; they are written in order on the writer thread. */
    public boolean Write(byte[] data) {
        return link.queue.offer(data);
    }

    /** Ends both threads and closes the streams. */
    public void Close() throws IOException {
        if (link != null)
            link.close();
    }

    /** One pair of streams and its two threads. */
    private static class Link {
        private static final byte[] STOP = new byte[0];
        final BA ba;
        final InputStream in;
        final OutputStream out;
        final String eventName;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        final Thread reader;
        volatile boolean working = true;

        Link(BA ba, InputStream in, OutputStream out, String eventName) {
            this.ba = ba;
            this.in = in;
            this.out = out;
            this.eventName = eventName;
            reader = new Thread(new Runnable() {
                public void run() {
                    read();
                }
            });
            reader.start();
            new Thread(new Runnable() {
                public void run() {
                    write();
                }
            }).start();
        }

        /** Raises the event once while the link works; the last event ends it. */
        private synchronized void raise(boolean last, String event, Object... params) {
            if (!working)
                return;
            working = !last;
            ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
        }

        private void fail(Exception e) {
            if (working)
                ba.setLastException(e);
            raise(true, "_error");
        }

        private void read() {
            byte[] buffer = new byte[8192];
            try {
                while (working) {
                    int count = in.read(buffer);
                    if (count < 0)
                        raise(true, "_terminated");
                    else if (count > 0)
                        raise(false, "_newdata", (Object) Arrays.copyOf(buffer, count));
                }
            } catch (IOException e) {
                fail(e);
            }
        }

        private void write() {
            try {
                while (working) {
                    byte[] data = queue.take();
                    if (data == STOP)
                        return;
                    out.write(data);
                    out.flush();
                }
            } catch (InterruptedException e) {
                // Closed while waiting.
            } catch (IOException e) {
                fail(e);
            }
        }

        synchronized void close() throws IOException {
            working = false;
            queue.offer(STOP);
            reader.interrupt();
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
