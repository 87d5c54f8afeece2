/*
 * Pairs an input and an output buffer behind Closeable and Flushable. Flush and close act only on
 * the output buffer.
 */
package app.analytics;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public final class StreamWrapper implements Closeable, Flushable
{
    InputBuffer inputBuffer;

    private OutputBuffer outputBuffer;

    StreamWrapper(InputBuffer inputBuffer, OutputBuffer outputBuffer) {
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }

    @Override
    public void flush() throws IOException {
        outputBuffer.flush();
    }

    @Override
    public void close() throws IOException {
        // The input buffer is not closed here.
        outputBuffer.close();
    }
}
