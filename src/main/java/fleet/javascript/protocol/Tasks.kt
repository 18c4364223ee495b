/*
 * Serializable run-task payloads for Jest, Mocha and Vitest, each with a TYPE naming its RunTask
 * type. Every field has a default, so a parent task's JSON may omit any of them.
 */
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

@Serializable
data class JestTask(
  val file: String? = null,
  val testName: List<String> = emptyList(),
  val nodeOptions: String = "",
  val jestOptions: List<String> = emptyList(),
  val watchMode: Boolean = false,
) {
  companion object {
    const val TYPE = "jest"
  }
}

/**
 * Mocha names its test path title and its flag testMode.
 */
@Serializable
data class MochaTask(
  val file: String? = null,
  val title: List<String> = emptyList(),
  val nodeOptions: String = "",
  val mochaOptions: List<String> = emptyList(),
  val testMode: Boolean = false,
) {
  companion object {
    const val TYPE = "mocha"
  }
}

@Serializable
data class VitestTask(
  val file: String? = null,
  val testName: List<String> = emptyList(),
  val nodeOptions: String = "",
  val vitestOptions: List<String> = emptyList(),
  val watchMode: Boolean = false,
) {
  companion object {
    const val TYPE = "vitest"
  }
}
