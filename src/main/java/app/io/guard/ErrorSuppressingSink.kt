/*
 * Catches I/O failures of an okio sink in close, flush and write. All three share isError: the
 * first caught IOException sets it before onException runs, and every later call returns without
 * reaching the delegate.
 */
package app.io.guard

import java.io.IOException

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Forwards to [delegate] until the first [IOException], which is reported to
 * [onException]; after that, all further operations are silently dropped.
 */
open class ErrorSuppressingSink(
        delegate: Sink,
        val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    var isError = false

    override fun close() {
        if (isError) return
        try {
            super.close()
        } catch (e: IOException) {
            isError = true
            onException(e)
        }
    }

    override fun flush() {
        if (isError) return
        try {
            super.flush()
        } catch (e: IOException) {
            isError = true
            onException(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (isError) {
            // Consumes the bytes anyway, so callers see their buffer drained just as after a
            // successful write.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            isError = true
            onException(e)
        }
    }

}
