/*
 * Implements FleetJSService as a client proxy. Each suspending API call becomes a method name, a
 * positional argument array and the caller's continuation, all passed to one shared handler. The
 * handler decides whether to answer at once or resume the continuation later. The stub keeps no
 * state beyond that function.
 */
package fleet.plugins.javascript.common

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.ProjectRootId
import fleet.javascript.protocol.FormattingResult
import fleet.javascript.protocol.NodeJSInterpreter
import fleet.javascript.protocol.NodeJSPackage
import fleet.toolchain.protocol.ToolchainKind
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Every call is handed to invocationHandler, which returns either the result or COROUTINE_SUSPENDED.
@Suppress("UNCHECKED_CAST")
class FleetJSServiceClientStub(val invocationHandler: (method: String, args: Array<Any?>, Continuation<Any?>) -> Any?) : FleetJSService {
  override suspend fun detectLocalNodeInterpreters(projectRootId: ProjectRootId): List<NodeJSInterpreter> {
    // suspendCoroutineUninterceptedOrReturn hands over the raw continuation without dispatcher
    // interception. Any return value other than COROUTINE_SUSPENDED becomes the method's result
    // directly, and the unchecked cast means a wrongly typed value surfaces only where it is used.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("detectLocalNodeInterpreters", arrayOf<Any?>(projectRootId), continuation as Continuation<Any?>)
    }
  }

  override suspend fun detectLocalNodePackages(rootId: ProjectRootId, packageName: String): List<NodeJSPackage> {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("detectLocalNodePackages", arrayOf<Any?>(rootId, packageName), continuation as Continuation<Any?>)
    }
  }

  override suspend fun detectLocalTypeScriptCompilers(projectRootId: ProjectRootId): List<NodeJSInterpreter> {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("detectLocalTypeScriptCompilers", arrayOf<Any?>(projectRootId), continuation as Continuation<Any?>)
    }
  }

  override suspend fun formatDocument(
    fileDescriptor: FileDescriptor,
    ranges: List<TextRange>,
    extraTools: List<ToolchainKind>
  ): FormattingResult? {
    // The array holds the arguments in parameter order, and the handler reads them back that way.
    // A null result is allowed because the return type is nullable.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("formatDocument", arrayOf<Any?>(fileDescriptor, ranges, extraTools), continuation as Continuation<Any?>)
    }
  }
}
