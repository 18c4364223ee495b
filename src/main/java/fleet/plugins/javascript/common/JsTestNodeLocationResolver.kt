package fleet.plugins.javascript.common

import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope

/**
 * Jest, Mocha and Vitest share one location resolver, but each task type needs its own run-task
 * resolver to rebuild its task format.
 */
fun ContributionScope.createTestNodeResolvers() {
  testNodeLocationResolver(JestTask.TYPE) { JsTestNodeLocationResolver }
  testNodeLocationResolver(MochaTask.TYPE) { JsTestNodeLocationResolver }
  testNodeLocationResolver(VitestTask.TYPE) { JsTestNodeLocationResolver }

  testNodeRunTaskResolver(JestTask.TYPE) { JestTestNodeRunTaskResolver }
  testNodeRunTaskResolver(VitestTask.TYPE) { VitestNodeRunTaskResolver }
  testNodeRunTaskResolver(MochaTask.TYPE) { MochaTestNodeRunTaskResolver }
}
