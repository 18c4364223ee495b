/*
 * Joins a test payload's names with dots, so [a, b] becomes a.b.
 */
package fleet.plugins.javascript.common

val JsTestEventPayload.fullName: String get() = names.joinToString(".")
