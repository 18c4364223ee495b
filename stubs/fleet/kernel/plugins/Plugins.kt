// Stands in for the host editor's API (fleet.kernel.plugins): plug-ins and what they contribute.
package fleet.kernel.plugins

import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.run.api.test.TestNodeRunTaskResolver

// Keeps what a plug-in registers, by task type, for the host to look up.
class ContributionScope {
  val testNodeLocationResolvers = HashMap<String, TestNodeLocationResolver>()
  val testNodeRunTaskResolvers = HashMap<String, TestNodeRunTaskResolver>()
}

class PluginScope

interface Plugin<T> {
  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope)

  interface Key<T>
}
