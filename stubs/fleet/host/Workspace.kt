// Stands in for the host editor's workspace side of the JavaScript service: a FleetJSApi over the
// project roots it is given, working on the files on disk and the tools installed there.
package fleet.host

import andel.text.TextRange
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.ProjectRootId
import fleet.api.child
import fleet.javascript.protocol.FleetJSApi
import fleet.javascript.protocol.FormattingResult
import fleet.javascript.protocol.NodeJSInterpreter
import fleet.javascript.protocol.NodeJSPackage
import fleet.plugins.javascript.common.formatting.EsLint
import fleet.plugins.javascript.common.formatting.StyleLint
import fleet.plugins.javascript.common.node.findNodeModulesPackage
import fleet.toolchain.protocol.ToolchainKind
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class Workspace(private val roots: Map<ProjectRootId, String>, private val searchPath: String = System.getenv("PATH") ?: "") : FleetJSApi {
  override suspend fun detectLocalNodeInterpreters(projectRootId: ProjectRootId): List<NodeJSInterpreter> =
    searchPath.split(File.pathSeparator).map { File(it, "node") }.filter { it.canExecute() }.distinctBy { it.canonicalPath }
      .map { NodeJSInterpreter(it.path, run(it.path, "--version").trim()) }

  override suspend fun detectLocalNodePackages(rootId: ProjectRootId, packageName: String): List<NodeJSPackage> =
    listOfNotNull(findPackage(rootId, packageName)).map { NodeJSPackage(it.path, version(it)) }

  override suspend fun detectLocalTypeScriptCompilers(projectRootId: ProjectRootId): List<NodeJSInterpreter> =
    listOfNotNull(findPackage(projectRootId, "typescript")).map { NodeJSInterpreter(it.path, version(it)) }

  // Each kind picks its tool, whose executable in node_modules/.bin fixes the file in place.
  override suspend fun formatDocument(fileDescriptor: FileDescriptor, ranges: List<TextRange>, extraTools: List<ToolchainKind>): FormattingResult? {
    val file = File(root(fileDescriptor.rootId), fileDescriptor.path).absoluteFile
    val bin = FileAddress(file.parent).findNodeModulesPackage(arrayOf(".bin")) ?: return null
    var ran = false
    for (tool in extraTools.mapNotNull { kind -> listOf(EsLint, StyleLint).firstOrNull { it.runtimeKind == kind } }) {
      val executable = bin.child(tool.toolchainPathLeaf)
      if (!File(executable.path).canExecute()) continue
      run(executable.path, "--fix", file.path)
      ran = true
    }
    return if (ran) FormattingResult(file.readText()) else null
  }

  private fun root(rootId: ProjectRootId): String = roots[rootId] ?: error("unknown project root ${rootId.id}")

  private suspend fun findPackage(rootId: ProjectRootId, name: String): FileAddress? = FileAddress(root(rootId)).findNodeModulesPackage(arrayOf(name))

  private fun version(dir: FileAddress): String? =
    runCatching { Json.parseToJsonElement(File(dir.path, "package.json").readText()).jsonObject["version"]?.jsonPrimitive?.content }.getOrNull()

  private fun run(vararg command: String): String {
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    return process.inputStream.bufferedReader().readText().also { process.waitFor() }
  }
}
