// Stands in for the host editor's API (fleet.common.run.api.test): test nodes and the resolvers that a plug-in registers for them.
package fleet.common.run.api.test

import fleet.api.ProjectRoot
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask

class TestMetadataKey<T : Any>

class TestMetadata(private val values: Map<TestMetadataKey<*>, Any> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: TestMetadataKey<T>): T? = values[key] as T?
}

class TestNodeEntity(val title: String, val parent: TestNodeEntity? = null, val metadata: TestMetadata = TestMetadata())

data class TestNodeLocation(val path: String, val line: Int)

interface TestNodeLocationResolver {
  suspend fun findLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): TestNodeLocation?
}

interface TestNodeRunTaskResolver {
  suspend fun findTestRunTasks(parentRunTask: RunTask, nodes: Set<TestNodeEntity>, projectRoot: ProjectRoot?): Map<RunTask, Set<TestNodeEntity>>
}

fun ContributionScope.testNodeLocationResolver(taskType: String, resolver: () -> TestNodeLocationResolver) {
  testNodeLocationResolvers[taskType] = resolver()
}

fun ContributionScope.testNodeRunTaskResolver(taskType: String, resolver: () -> TestNodeRunTaskResolver) {
  testNodeRunTaskResolvers[taskType] = resolver()
}
