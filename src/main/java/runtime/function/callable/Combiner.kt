/*
 * Declares Combiner as an interface without members, which any type may implement.
 */
package runtime.function.callable

interface Combiner
