// Stands in for the host editor's API (fleet.common.code.formatter): an external tool that formats files on save.
package fleet.common.code.formatter

import fleet.common.fs.ConfiguratorId
import fleet.toolchain.protocol.ToolchainKind

data class ExternalReformatTool(
  val presentableName: String,
  val version: Int,
  val runtimeKind: ToolchainKind,
  val fileGlobSetting: String,
  val defaultGlob: String,
  val modeSetting: String,
  val configuratorId: ConfiguratorId,
  val toolchainKey: String,
  val toolchainPresentationHref: String,
  val toolchainReferenceNameProperty: String,
  val toolchainPathLeaf: String,
)
