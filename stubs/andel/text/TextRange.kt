// Stands in for the host editor's API (andel.text): a range of offsets in a text.
package andel.text

import kotlinx.serialization.Serializable

@Serializable
data class TextRange(val start: Int, val end: Int)
