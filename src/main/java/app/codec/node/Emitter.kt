/*
 * Declares one operation that emits a value within an environment and returns an untyped result.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

interface Emitter<T> {
    fun emit(value: T, environment: Environment<in Completion>): Any?
}
