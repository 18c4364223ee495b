/*
 * Tests the JavaScript service from the client side. Each call goes through the FleetJSService
 * descriptor to a Workspace over a temp folder, with shell scripts written as node and eslint.
 * Other tests check the generated entity's attribute storage and the errors for an unknown method
 * and a missing kernel.
 */
import andel.text.TextRange
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import fleet.api.FileDescriptor
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.host.Workspace
import fleet.host.serveJSService
import fleet.javascript.protocol.ESLINT_RUNTIME_KIND
import fleet.javascript.protocol.FleetJSApi
import fleet.javascript.protocol.FormattingResult
import fleet.javascript.protocol.NodeJSInterpreter
import fleet.javascript.protocol.NodeJSPackage
import fleet.javascript.protocol.STYLELINT_RUNTIME_KIND
import fleet.kernel.runSuspend
import fleet.plugins.javascript.common.FleetJSService
import fleet.plugins.javascript.common.FleetJSServiceGeneratedImpl
import fleet.plugins.javascript.common.FleetJSServiceGeneratedRegistrar
import fleet.plugins.javascript.common.FleetJSServiceRemoteApiDescriptorImpl
import fleet.util.UID
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class JSServiceTest {
  @TempDir
  lateinit var dir: File
  private val root = ProjectRootId("p")

  /**
   * Serves a fresh Workspace that maps root p to the temp folder and runs block with that kernel
   * in the coroutine context, which the client needs. The empty default search path finds no node.
   */
  private fun <T> call(searchPath: String = "", block: suspend FleetJSService.() -> T): T {
    val (service, kernel) = serveJSService(Workspace(mapOf(root to dir.path), searchPath))
    return runSuspend(kernel) { service.block() }
  }

  /**
   * Writes an executable shell script, creating its folders first.
   */
  private fun script(path: String, body: String) = File(dir, path).apply { parentFile.mkdirs(); writeText("#!/bin/sh\n$body\n"); setExecutable(true) }

  @Test
  fun entityKeepsItsAttributes() {
    val factory = with(FleetJSServiceGeneratedRegistrar) { SchemaBuilder().registerSchema() }
    val entity = factory.create(7, true) as FleetJSServiceGeneratedImpl
    // Two entities with different ids keep separate values for the same attributes, as the last
    // assertion checks.
    val other = factory.create(8, true) as FleetJSService
    val provider = object : ServiceProviderEntity {}
    val truth = object : ServiceEntity<FleetJSApi> {}
    assertNull(entity.sourceOfTruth)
    entity.uid = UID("u")
    entity.api = "a"
    entity.provider = provider
    entity.sourceOfTruth = truth
    other.api = "b"
    assertEquals(listOf(UID("u"), "a", provider, truth), listOf(entity.uid, entity.api, entity.provider, entity.sourceOfTruth))
    assertEquals(listOf("b", null), listOf(other.api, other.sourceOfTruth))
  }

  @Test
  fun detectsNodeInterpretersOnPath() {
    val node = script("bin/node", "echo v20.1.0")
    // The search path lists a folder with no node first, and that folder is skipped. The version
    // is the script's output without its newline.
    assertEquals(listOf(NodeJSInterpreter(node.path, "v20.1.0")), call(File(dir, "none").path + File.pathSeparator + node.parent) { detectLocalNodeInterpreters(root) })
  }

  @Test
  fun detectsPackagesAndTypeScriptCompilers() {
    File(dir, "node_modules/typescript").mkdirs()
    File(dir, "node_modules/typescript/package.json").writeText("""{"name":"typescript","version":"5.4.2"}""")
    val path = File(dir, "node_modules/typescript").path
    assertEquals(listOf(NodeJSPackage(path, "5.4.2")), call { detectLocalNodePackages(root, "typescript") })
    // TypeScript compilers come back as interpreters whose path is the package folder, with the
    // version taken from its package.json.
    assertEquals(listOf(NodeJSInterpreter(path, "5.4.2")), call { detectLocalTypeScriptCompilers(root) })
    assertEquals(emptyList<NodeJSPackage>(), call { detectLocalNodePackages(root, "eslint") })
  }

  @Test
  fun formatsDocumentWithToolOfEachKind() {
    script("node_modules/.bin/eslint", "[ \"\$1\" = --fix ] && sed -i 's/var /let /' \"\$2\"")
    File(dir, "src").mkdirs()
    File(dir, "src/a.js").writeText("var x = 1\n")
    val file = FileDescriptor(root, "src/a.js")
    assertEquals(FormattingResult("let x = 1\n"), call { formatDocument(file, listOf(TextRange(0, 10)), listOf(ESLINT_RUNTIME_KIND)) })
    // No stylelint executable is installed, so nothing runs and the result is null.
    assertNull(call { formatDocument(file, listOf(TextRange(0, 10)), listOf(STYLELINT_RUNTIME_KIND)) })
  }

  @Test
  fun failsOnUnknownMethodAndWithoutKernel() {
    val (service, _) = serveJSService(Workspace(mapOf(root to dir.path)))
    // Dispatch by name fails for a method the service lacks, with a message naming the service.
    assertEquals("fleet.plugins.javascript.common.FleetJSService does not have method lint",
                 assertThrows<IllegalStateException> { runSuspend { FleetJSServiceRemoteApiDescriptorImpl.call(service, "lint", arrayOf()) } }.message)
    // A known method called outside runSuspend(kernel) cannot reach the workspace.
    assertEquals("no kernel in this coroutine context", assertThrows<IllegalStateException> { runSuspend { service.detectLocalTypeScriptCompilers(root) } }.message)
  }
}
