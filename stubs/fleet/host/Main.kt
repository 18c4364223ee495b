// Stands in for the host editor: loads the plug-in, serves the JavaScript service, and runs one of
// the plug-in's jobs as a command, printing what comes back.
package fleet.host

import andel.text.TextRange
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import fleet.api.FileDescriptor
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.common.run.api.test.TestMetadata
import fleet.common.run.api.test.TestNodeEntity
import fleet.javascript.protocol.FleetJSApi
import fleet.javascript.protocol.FleetJSApiRemoteApiDescriptorImpl
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.runSuspend
import fleet.plugins.javascript.common.FleetJSService
import fleet.plugins.javascript.common.FleetJSServiceGeneratedRegistrar
import fleet.plugins.javascript.common.FleetJSServiceRemoteApiDescriptorImpl
import fleet.plugins.javascript.common.JSCommonPlugin
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.plugins.javascript.common.formatting.EsLint
import fleet.plugins.javascript.common.formatting.StyleLint
import fleet.protocol.run.RunTask
import fleet.rpc.rpcClient
import fleet.util.UID
import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.serialization.json.Json

const val USAGE = "usage: rerun <jest|mocha|vitest> <parent task JSON> <test path>... | locate <jest|mocha|vitest> <test file> <test path>" +
                  " | detect <project folder> [<package name>] | format <project folder> <file>"

fun main(args: Array<String>) {
  try {
    println(runCommand(args.toList()))
  }
  catch (e: Exception) {
    System.err.println(e.message?.lineSequence()?.first() ?: e.toString())
    exitProcess(1)
  }
}

fun loadPlugin(): ContributionScope = ContributionScope().apply { with(JSCommonPlugin()) { load(PluginScope()) } }

// Registers the service entity and serves the workspace side for its api; the client and the kernel come back.
fun serveJSService(workspace: FleetJSApi): Pair<FleetJSService, Kernel> {
  val entity = with(FleetJSServiceGeneratedRegistrar) { SchemaBuilder().registerSchema() }.create(1, true) as FleetJSService
  entity.uid = UID("javascript")
  entity.api = FleetJSApiRemoteApiDescriptorImpl.apiFqn
  return rpcClient(FleetJSServiceRemoteApiDescriptorImpl, entity) to Kernel(mapOf(entity.api to workspace))
}

// A node per title of "Suite > adds", each under the one before.
private fun testNode(path: String, metadata: TestMetadata = TestMetadata()): TestNodeEntity {
  val titles = path.split(" > ")
  return TestNodeEntity(titles.last(), titles.dropLast(1).fold(null as TestNodeEntity?) { parent, title -> TestNodeEntity(title, parent) }, metadata)
}

fun runCommand(args: List<String>): String {
  val scope = loadPlugin()
  val cwd = File("").absolutePath
  return when (args.firstOrNull()) {
    "rerun" -> {
      require(args.size >= 4) { USAGE }
      val resolver = scope.testNodeRunTaskResolvers[args[1]] ?: error("unknown task type: ${args[1]}")
      val parent = RunTask("tests", args[1], cwd, Json.parseToJsonElement(args[2]))
      val tasks = runSuspend { resolver.findTestRunTasks(parent, args.drop(3).map { testNode(it) }.toSet(), null) }
      tasks.keys.joinToString("\n") { "${it.name}\t${it.type}\t${it.task}" }
    }
    "locate" -> {
      require(args.size == 4) { USAGE }
      val resolver = scope.testNodeLocationResolvers[args[1]] ?: error("unknown task type: ${args[1]}")
      require(File(args[2]).isFile) { "no such file: ${args[2]}" }
      val node = testNode(args[3], TestMetadata(mapOf(JsTestEventPayload.KEY to JsTestEventPayload(args[3].split(" > "), args[2]))))
      val location = runSuspend { resolver.findLocation(node, ProjectRoot(ProjectRootId("project"), cwd)) }
      location?.let { "${it.path}:${it.line}" } ?: "no declaration of ${args[3]} in ${args[2]}"
    }
    "detect", "format" -> {
      require(args.size in 2..3) { USAGE }
      require(File(args[1]).isDirectory) { "no such folder: ${args[1]}" }
      val root = ProjectRootId("project")
      val (service, kernel) = serveJSService(Workspace(mapOf(root to File(args[1]).canonicalPath)))
      runSuspend(kernel) {
        if (args[0] == "detect") {
          "interpreters: ${service.detectLocalNodeInterpreters(root)}\ntypescript: ${service.detectLocalTypeScriptCompilers(root)}" +
          (args.getOrNull(2)?.let { "\npackages: ${service.detectLocalNodePackages(root, it)}" } ?: "")
        }
        else {
          val file = File(args[1], args.getOrNull(2) ?: error(USAGE))
          require(file.isFile) { "no such file: $file" }
          // As on save: the tools whose glob matches the file's path in the folder.
          val path = file.relativeTo(File(args[1])).path
          val kinds = listOf(EsLint, StyleLint).filter { FileSystems.getDefault().getPathMatcher("glob:" + it.defaultGlob).matches(Path.of(path)) }
          service.formatDocument(FileDescriptor(root, path), listOf(TextRange(0, file.readText().length)), kinds.map { it.runtimeKind })?.text
          ?: "no tool formatted $path"
        }
      }
    }
    else -> error(USAGE)
  }
}
