/*
 * Serializable record of a TypeScript compiler path, with a name that defaults to null.
 */
package fleet.plugins.javascript.common.node

import kotlinx.serialization.Serializable

@Serializable
data class TypeScriptCompiler(val path: String, val name: String? = null)
