/*
 * Supplies an okio Sink through delegate(), which may throw IOException, plus close().
 */
package app.io.guard

import java.io.IOException

import okio.Sink

interface StreamSink {

    @Throws(IOException::class)
    fun delegate(): Sink

    fun close()

}
