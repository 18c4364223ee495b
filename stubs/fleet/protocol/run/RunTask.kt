// Stands in for the host editor's API (fleet.protocol.run): a task that the host runs.
package fleet.protocol.run

import kotlinx.serialization.json.JsonElement

data class RunTask(
  val name: String,
  val type: String,
  val workingDir: String?,
  val task: JsonElement,
  val environment: Map<String, String> = emptyMap(),
  val extra: JsonElement? = null,
  val dependencies: List<String> = emptyList(),
  val meta: Map<String, String> = emptyMap(),
  val allowParallelRun: Boolean = false,
)
