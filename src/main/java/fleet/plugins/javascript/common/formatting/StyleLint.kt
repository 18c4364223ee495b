/*
 * Declares one ExternalReformatTool value for formatting stylesheets on save, built like the
 * ESLint value but with stylelint settings keys, runtime kind and toolchain path leaf under the
 * same JavaScript configurator.
 */
package fleet.plugins.javascript.common.formatting

import fleet.common.code.formatter.ExternalReformatTool
import fleet.javascript.protocol.NODEJS_STYLELINT_SETTINGS_KEY
import fleet.javascript.protocol.STYLELINT_RUNTIME_KIND
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID

val StyleLint = ExternalReformatTool(
  presentableName = "StyleLint",
  1,
  runtimeKind =STYLELINT_RUNTIME_KIND,
  fileGlobSetting = "nodejs.editor.formatOnSave.stylelint.glob",
  defaultGlob = "{**/*,*}.{css,less,scss}",
  modeSetting = "nodejs.editor.formatOnSave.stylelint.mode",
  configuratorId = JAVASCRIPT_CONFIGURATOR_ID,
  toolchainKey = NODEJS_STYLELINT_SETTINGS_KEY,
  toolchainPresentationHref = "nodejs.stylelint",
  toolchainReferenceNameProperty = "nodejs.stylelint.reference.name",
  toolchainPathLeaf = "stylelint",
)
