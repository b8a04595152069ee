/*
 * Declares Environment, a generic interface over T that has no members.
 */
package runtime.context

interface Environment<T>
