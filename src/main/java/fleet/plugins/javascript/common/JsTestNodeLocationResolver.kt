package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.fs.fsService
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocation
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope
import java.io.File

/**
 * Jest, Mocha and Vitest share one location resolver, but each task type needs its own run-task
 * resolver to rebuild its task format.
 */
fun ContributionScope.createTestNodeResolvers() {
  testNodeLocationResolver(JestTask.TYPE) { JsTestNodeLocationResolver }
  testNodeLocationResolver(MochaTask.TYPE) { JsTestNodeLocationResolver }
  testNodeLocationResolver(VitestTask.TYPE) { JsTestNodeLocationResolver }

  testNodeRunTaskResolver(JestTask.TYPE) { JestTestNodeRunTaskResolver }
  testNodeRunTaskResolver(VitestTask.TYPE) { VitestNodeRunTaskResolver }
  testNodeRunTaskResolver(MochaTask.TYPE) { MochaTestNodeRunTaskResolver }
}

/**
 * Finds where a node's test or suite is declared: in the file that its event payload names, the
 * line of the describe/it/test call reached by following the node's name path through the file.
 */
object JsTestNodeLocationResolver : TestNodeLocationResolver {
  // A describe/it/test call, with modifiers such as .only or .each, up to its first string literal.
  private val testCall = Regex("""\b(?:describe|it|test)(?:\.\w+)*\s*\(\s*('(?:[^'\\]|\\.)*'|"(?:[^"\\]|\\.)*")""")

  override suspend fun findLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): TestNodeLocation? {
    val testFile = node.metadata[JsTestEventPayload.KEY]?.testFile ?: return null
    val path = if (projectRoot == null || File(testFile).isAbsolute) testFile else File(projectRoot.path, testFile).path
    val text = fsService()?.readText(path)?.getOrNull() ?: return null
    var call: MatchResult? = null
    for (name in JestTestNodeRunTaskResolver.nodeName(node)) {
      call = testCall.findAll(text, call?.range?.last ?: 0).firstOrNull { unquoteAndUnescapeString(it.groupValues[1]) == name } ?: return null
    }
    return call?.let { TestNodeLocation(path, text.substring(0, it.range.first).count { c -> c == '\n' } + 1) }
  }
}
