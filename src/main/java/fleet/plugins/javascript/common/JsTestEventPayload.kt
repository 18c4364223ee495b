package fleet.plugins.javascript.common

import fleet.common.run.api.test.TestMetadataKey

/**
 * What a JS test event leaves on its test node: the path of test names, from the outermost suite
 * down, and the test file.
 */
class JsTestEventPayload(val names: List<String>, val testFile: String) {
  companion object {
    val KEY = TestMetadataKey<JsTestEventPayload>()
  }
}
