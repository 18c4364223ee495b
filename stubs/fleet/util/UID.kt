// Stands in for the host editor's API (fleet.util): a unique id.
package fleet.util

data class UID(val id: String)
