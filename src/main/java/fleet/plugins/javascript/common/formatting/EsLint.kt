/*
 * Declares one ExternalReformatTool value that describes ESLint as a format-on-save tool, tying
 * its settings keys, runtime kind and toolchain lookup to the shared JavaScript configurator.
 */
package fleet.plugins.javascript.common.formatting

import fleet.common.code.formatter.ExternalReformatTool
import fleet.javascript.protocol.ESLINT_RUNTIME_KIND
import fleet.javascript.protocol.NODEJS_ESLINT_SETTINGS_KEY
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID

val EsLint = ExternalReformatTool(
  presentableName = "ESLint",
  1,
  runtimeKind =ESLINT_RUNTIME_KIND,
  fileGlobSetting = "nodejs.editor.formatOnSave.eslint.glob",
  defaultGlob = "{**/*,*}.{js,ts,jsx,tsx}",
  modeSetting = "nodejs.editor.formatOnSave.eslint.mode",
  configuratorId = JAVASCRIPT_CONFIGURATOR_ID,
  toolchainKey = NODEJS_ESLINT_SETTINGS_KEY,
  toolchainPresentationHref = "nodejs.eslint",
  toolchainReferenceNameProperty = "nodejs.eslint.reference.name",
  toolchainPathLeaf = "eslint",
)
