/*
 * Abstract base that only holds a delegate object and a closed flag, both fixed at construction.
 */
package app.io.core

abstract class AbstractSink(val delegate: Any?, val closed: Boolean)
