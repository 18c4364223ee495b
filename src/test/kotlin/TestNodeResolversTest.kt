/*
 * Tests the test-node resolvers the plug-in registers: rerun tasks built for Jest, Mocha and
 * Vitest nodes, and finding a test's declaration from its payload. The fixtures are a suite, a
 * child known only by its title and a child whose payload names differ from its titles, so each
 * assertion shows where a name path came from.
 */
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.common.run.api.test.TestMetadata
import fleet.common.run.api.test.TestNodeEntity
import fleet.host.loadPlugin
import fleet.kernel.runSuspend
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.plugins.javascript.common.JsTestNodeLocationResolver
import fleet.protocol.run.RunTask
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class TestNodeResolversTest {
  private val scope = loadPlugin()
  private val suite = TestNodeEntity("Suite")
  private val byTitle = TestNodeEntity("adds", suite)
  private val byPayload = TestNodeEntity("shown", suite, TestMetadata(mapOf(JsTestEventPayload.KEY to JsTestEventPayload(listOf("Math", "sums"), "math.test.js"))))

  // The task JSON of each RunTask, by the RunTask's name.
  private fun rerun(type: String, parentTask: String, vararg nodes: TestNodeEntity): Map<String, String> {
    // The parent carries meta so the check below can see it copied.
    val parent = RunTask("all", type, "/work", Json.parseToJsonElement(parentTask), meta = mapOf("k" to "v"))
    val tasks = runSuspend { scope.testNodeRunTaskResolvers.getValue(type).findTestRunTasks(parent, nodes.toSet(), null) }
    // Every task keeps the parent's type, folder and meta, is named after its node and covers just
    // that node.
    tasks.forEach { (task, forNodes) -> assertEquals(listOf(type, "/work", mapOf("k" to "v"), task.name), listOf(task.type, task.workingDir, task.meta, forNodes.single().title)) }
    return tasks.keys.associate { it.name to (it.task as JsonObject).toString() }
  }

  @Test
  fun pluginLoadRegistersResolversForEachTaskType() {
    assertEquals(setOf("jest", "mocha", "vitest"), scope.testNodeRunTaskResolvers.keys)
    assertEquals(List(3) { JsTestNodeLocationResolver }, listOf("jest", "mocha", "vitest").map { scope.testNodeLocationResolvers[it] })
  }

  @Test
  fun jestRerunsEachNodeByPayloadNamesElseTitles() {
    // Titles give the path from the root suite down, a payload replaces that path, and the
    // parent's unknown "extra" key does not survive the rerun.
    assertEquals(mapOf(
      "adds" to """{"file":"a.test.js","testName":["Suite","adds"],"nodeOptions":"--x","jestOptions":["--json","--ci"]}""",
      "shown" to """{"file":"a.test.js","testName":["Math","sums"],"nodeOptions":"--x","jestOptions":["--json","--ci"]}"""),
      rerun("jest", """{"file":"a.test.js","nodeOptions":"--x","jestOptions":["--json","--ci"],"extra":1}""", byTitle, byPayload))
  }

  @Test
  fun mochaRerunAddsJsonReporterOnce() {
    // A reporter flag already present is not added again, and testMode appears because reruns set
    // it to true.
    assertEquals(mapOf("adds" to """{"file":"a.js","title":["Suite","adds"],"mochaOptions":["--reporter=json"],"testMode":true}"""),
                 rerun("mocha", """{"file":"a.js","mochaOptions":["--reporter=json"]}""", byTitle))
    // When the parent has no file, the field stays out, and the reporter follows the parent's own
    // options.
    assertEquals(mapOf("Suite" to """{"title":["Suite"],"mochaOptions":["-b","--reporter=json"],"testMode":true}"""),
                 rerun("mocha", """{"mochaOptions":["-b"]}""", suite))
  }

  @Test
  fun vitestRerunsEachNode() {
    // The payload supplies the test path, and watchMode is left out because it is false.
    assertEquals(mapOf("shown" to """{"file":"v.test.ts","testName":["Math","sums"],"vitestOptions":["--reporter=json"]}"""),
                 rerun("vitest", """{"file":"v.test.ts"}""", byPayload))
  }

  @Test
  fun locatesDeclarationByNamePathInPayloadFile(@TempDir dir: File) {
    // The first line holds a top-level sums test. The third holds one inside Math whose name is
    // written with an escape.
    File(dir, "math.test.js").writeText("it('sums', () => {})\ndescribe(\"Math\", () => {\n  test.only('sum\\x73', () => {})\n})\n")
    val root = ProjectRoot(ProjectRootId("p"), dir.path)
    fun locate(node: TestNodeEntity) = runSuspend { scope.testNodeLocationResolvers.getValue("vitest").findLocation(node, root) }
    // The third line is found, so names are unescaped and matched as a whole path, not by the last
    // name alone.
    assertEquals(3, locate(byPayload)?.line)
    assertEquals(File(dir, "math.test.js").path, locate(byPayload)?.path)
    // A path with no matching declaration in the file gives null.
    assertNull(locate(TestNodeEntity("x", null, TestMetadata(mapOf(JsTestEventPayload.KEY to JsTestEventPayload(listOf("Math", "subtracts"), "math.test.js"))))))
    // A payload file that does not exist under the root also gives null.
    assertNull(locate(TestNodeEntity("x", null, TestMetadata(mapOf(JsTestEventPayload.KEY to JsTestEventPayload(listOf("Math"), "missing.test.js"))))))
  }
}
