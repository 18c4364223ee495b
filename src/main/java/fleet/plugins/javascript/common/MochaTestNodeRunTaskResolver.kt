/*
 * Splits a parent Mocha run into one run task per selected test node. The parent task's JSON is
 * decoded into a MochaTask. Each node gets a copy that keeps the parent's file and Node options
 * but runs in test mode, filtered by the node's name path. That copy is re-encoded as a RunTask
 * that inherits the parent's directory, environment and dependencies, and is mapped to just that
 * node.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.MochaTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal object MochaTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    val parentMochaTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MochaTask>(parentRunTask.task)

    return nodes.map { node ->
      val mochaTask = MochaTask(
        file = parentMochaTask.file,
        title = nodeName(node),
        nodeOptions = parentMochaTask.nodeOptions,
        mochaOptions = (parentMochaTask.mochaOptions + "--reporter=json").distinct(),
        testMode = true
      )
      mochaTask to node
    }.associate { (task, node) ->
      RunTask(
        node.title,
        MochaTask.TYPE,
        parentRunTask.workingDir,
        Json.encodeToJsonElement(task),
        parentRunTask.environment,
        null,
        parentRunTask.dependencies,
        parentRunTask.meta,
        parentRunTask.allowParallelRun,
      ) to setOf(node)
    }
  }

  /**
   * Names from the event payload win. Otherwise the path is built from titles up the tree, so a
   * node "adds" under a root "math" yields ["math", "adds"].
   */
  private fun nodeName(node: TestNodeEntity): List<String> {
    val nameFromPayload = node.metadata[JsTestEventPayload.KEY]?.names
    if (nameFromPayload != null) {
      return nameFromPayload
    }

    val parent = node.parent
    if (parent != null) {
      return nodeName(parent) + node.title
    }

    return listOf(node.title)
  }
}
