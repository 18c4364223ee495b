/*
 * Splits a Vitest run over test nodes into one rerun task per node. The parent's JSON is decoded
 * to a VitestTask and copied with the node's test path. The copy is wrapped in a RunTask that
 * keeps the parent's working folder, environment, dependencies, meta and parallel flag.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.VitestTask
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json

object VitestNodeRunTaskResolver : TestNodeRunTaskResolver {

  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    val parentVitestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(VitestTask.serializer(), parentRunTask.task)
    // One RunTask per node, as for Jest, with the JSON reporter added once.
    return nodes.associate { node ->
      val task = VitestTask(
        file = parentVitestTask.file,
        testName = JestTestNodeRunTaskResolver.nodeName(node),
        nodeOptions = parentVitestTask.nodeOptions,
        vitestOptions = (parentVitestTask.vitestOptions + "--reporter=json").distinct(),
        watchMode = false
      )
      RunTask(node.title,
              VitestTask.TYPE,
              parentRunTask.workingDir,
              Json.Default.encodeToJsonElement(VitestTask.serializer(), task),
              parentRunTask.environment,
              null,
              dependencies = parentRunTask.dependencies,
              meta = parentRunTask.meta,
              allowParallelRun = parentRunTask.allowParallelRun) to setOf(node)
    }
  }
}
