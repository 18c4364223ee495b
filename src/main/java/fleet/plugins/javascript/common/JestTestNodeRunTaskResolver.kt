/*
 * Splits a parent Jest run task into one run task per selected test node. The parent task's JSON
 * is decoded, and each node gets its own Jest task with the same file and Node options, a test
 * name taken from the node's path, --json added to the Jest options and watch mode off. Each task
 * is then wrapped in a RunTask that copies the parent's working directory, environment,
 * dependencies, meta and parallel flag, and is mapped to a set holding only its node.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json

object JestTestNodeRunTaskResolver : TestNodeRunTaskResolver {

  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    // Keys that JestTask does not declare are ignored when decoding the parent task.
    val parentJestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JestTask.serializer(), parentRunTask.task)
    return nodes.map { node ->
      val task = JestTask(
        file = parentJestTask.file,
        testName = nodeName(node),
        nodeOptions = parentJestTask.nodeOptions,
        jestOptions = (parentJestTask.jestOptions + "--json").distinct(),
        watchMode = false
      )
      task to node
    }.associate { (task, node) ->
        RunTask(node.title,
                JestTask.TYPE,
                parentRunTask.workingDir,
                Json.Default.encodeToJsonElement(JestTask.serializer(), task),
                parentRunTask.environment,
                null,
                dependencies = parentRunTask.dependencies,
                meta = parentRunTask.meta,
                allowParallelRun = parentRunTask.allowParallelRun) to setOf(node)
      }
    }

    /**
     * Uses the payload's names when present; otherwise it builds the path from the parent chain,
     * so a node "adds" under a root "math" with no payloads gives [math, adds].
     */
    internal fun nodeName(node: TestNodeEntity): List<String> {
      return node.metadata[JsTestEventPayload.KEY]?.names
             ?: node.parent?.let { nodeName(it) + node.title }
             ?: listOf(node.title)
    }
  }
