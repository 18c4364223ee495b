/*
 * Describes the remote API of FleetJSService to the RPC layer and dispatches calls to it.
 * getSignature gives, for each method name, the parameter names with their serializers and the
 * serializer for the result; call takes an argument array already decoded in that same order,
 * casts each entry by position and invokes the matching method on an implementation. Both must
 * list the same four names with the same argument order, since nothing links them except the
 * strings. clientStub wraps a proxy function into a FleetJSService for the calling side.
 */
package fleet.plugins.javascript.common

import andel.text.TextRange

import fleet.api.FileDescriptor
import fleet.api.ProjectRootId
import fleet.javascript.protocol.FormattingResult
import fleet.javascript.protocol.NodeJSInterpreter
import fleet.javascript.protocol.NodeJSPackage
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.toolchain.protocol.ToolchainKind

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.Continuation

@Suppress("IMPLICIT_CAST_TO_ANY", "USELESS_CAST", "UNUSED_EXPRESSION", "UNCHECKED_CAST")
object FleetJSServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FleetJSService> {
  /**
   * Parameter descriptors are listed in the order call reads args, so formatDocument's three
   * entries map to args[0], args[1] and args[2].
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "detectLocalNodeInterpreters" -> {
        val parametersDescriptors = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))
        )
        RpcSignature(
          methodName = "detectLocalNodeInterpreters",
          parameterDescriptors = parametersDescriptors,
          returnTypeDescriptor = RemoteKind.Data(ListSerializer(NodeJSInterpreter.serializer()))
        )
      }
      "detectLocalTypeScriptCompilers" -> {
        val parametersDescriptors = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))
        )
        RpcSignature(
          methodName = "detectLocalTypeScriptCompilers",
          parameterDescriptors = parametersDescriptors,
          returnTypeDescriptor = RemoteKind.Data(ListSerializer(NodeJSInterpreter.serializer()))
        )
      }
      "formatDocument" -> {
        val parametersDescriptors = arrayOf(
          ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())),
          ParameterDescriptor("ranges", RemoteKind.Data(ListSerializer(TextRange.serializer()))),
          ParameterDescriptor("extraTools", RemoteKind.Data(ListSerializer(ToolchainKind.serializer())))
        )
        RpcSignature(
          methodName = "formatDocument",
          parameterDescriptors = parametersDescriptors,
          returnTypeDescriptor = RemoteKind.Data(FormattingResult.serializer().nullable)
        )
      }
      "detectLocalNodePackages" -> {
        val parametersDescriptors = arrayOf(
          ParameterDescriptor("rootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("packageName", RemoteKind.Data(String.serializer()))
        )
        RpcSignature(
          methodName = "detectLocalNodePackages",
          parameterDescriptors = parametersDescriptors,
          returnTypeDescriptor = RemoteKind.Data(ListSerializer(NodeJSPackage.serializer()))
        )
      }
      else -> error("fleet.plugins.javascript.common.FleetJSService does not have method $methodName")
    }
  }

  /**
   * Each argument is cast by its position; the generic List casts check only that the value is a
   * List, because element types are erased at run time.
   */
  override suspend fun call(impl: FleetJSService, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "detectLocalNodeInterpreters" -> {
        impl.detectLocalNodeInterpreters(
          args[0] as ProjectRootId
        )
      }
      "detectLocalTypeScriptCompilers" -> {
        impl.detectLocalTypeScriptCompilers(
          args[0] as ProjectRootId
        )
      }
      "formatDocument" -> {
        impl.formatDocument(
          args[0] as FileDescriptor, 
          args[1] as List<TextRange>, 
          args[2] as List<ToolchainKind>
        )
      }
      "detectLocalNodePackages" -> {
        impl.detectLocalNodePackages(
          args[0] as ProjectRootId, 
          args[1] as String
        )
      }
      else -> error("fleet.plugins.javascript.common.FleetJSService does not have method $methodName")
    }
  }

  /**
   * The same fully qualified name appears in the error messages of getSignature and call.
   */
  override val apiFqn: String get() = "fleet.plugins.javascript.common.FleetJSService"

  /**
   * Every stub call goes through proxy as a method name plus an argument array. At run time a
   * suspend lambda is the function that also takes the continuation, which the stub hands on.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FleetJSService {
    return FleetJSServiceClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
  }
}
