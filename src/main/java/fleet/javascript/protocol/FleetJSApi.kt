/*
 * Declares the suspend calls the plug-in makes on the workspace side: finding Node interpreters, a
 * named package or TypeScript compilers under a project root, and formatting ranges of a file with
 * chosen toolchain kinds.
 */
package fleet.javascript.protocol

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.ProjectRootId
import fleet.toolchain.protocol.ToolchainKind

/**
 * The JavaScript service's calls, served on the workspace side.
 */
interface FleetJSApi {
  suspend fun detectLocalNodeInterpreters(projectRootId: ProjectRootId): List<NodeJSInterpreter>

  suspend fun detectLocalNodePackages(rootId: ProjectRootId, packageName: String): List<NodeJSPackage>

  suspend fun detectLocalTypeScriptCompilers(projectRootId: ProjectRootId): List<NodeJSInterpreter>

  suspend fun formatDocument(fileDescriptor: FileDescriptor, ranges: List<TextRange>, extraTools: List<ToolchainKind>): FormattingResult?
}
