// Stands in for the host editor's API (fleet.toolchain.protocol): a kind of toolchain.
package fleet.toolchain.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ToolchainKind(val id: String)
