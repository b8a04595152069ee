/*
 * Declares Completion as an interface without members, which any type may implement.
 */
package runtime

interface Completion
