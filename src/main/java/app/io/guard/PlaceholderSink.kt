/*
 * An AbstractSink built from null and false that adds no members.
 */
package app.io.guard

import app.io.core.AbstractSink

class PlaceholderSink protected constructor() : AbstractSink(null, false)
