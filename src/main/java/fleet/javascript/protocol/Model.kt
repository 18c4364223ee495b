/*
 * Serializable values the workspace returns for detection and formatting, plus the toolchain kinds
 * and settings keys of the two lint tools.
 */
package fleet.javascript.protocol

import fleet.toolchain.protocol.ToolchainKind
import kotlinx.serialization.Serializable

@Serializable
data class NodeJSInterpreter(val path: String, val version: String?)

@Serializable
data class NodeJSPackage(val path: String, val version: String?)

/**
 * The document's text after formatting.
 */
@Serializable
data class FormattingResult(val text: String)

/**
 * These kinds go in formatDocument's extraTools to name the tools to run.
 */
val ESLINT_RUNTIME_KIND = ToolchainKind("eslint")
val STYLELINT_RUNTIME_KIND = ToolchainKind("stylelint")

const val NODEJS_ESLINT_SETTINGS_KEY = "nodejs.eslint.package"
const val NODEJS_STYLELINT_SETTINGS_KEY = "nodejs.stylelint.package"
