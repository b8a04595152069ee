/*
 * Declares Reducer as an interface without members, which any type may implement.
 */
package runtime.function.callable

interface Reducer
