/*
 * Plugin that, on load, registers test node resolvers in its contribution scope and is keyed by
 * its companion object.
 */
package fleet.plugins.javascript.common

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class JSCommonPlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    createTestNodeResolvers()
  }

  override val key: Plugin.Key<Unit> = JSCommonPlugin

  companion object : Plugin.Key<Unit>
}
