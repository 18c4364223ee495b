// Stands in for the host editor's API (fleet.rpc): remote API descriptors and an in-process call path
// in place of the host's RPC, carrying each call's arguments and result through JSON.
package fleet.rpc

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

annotation class Rpc

sealed class RemoteKind {
  class Data(val serializer: KSerializer<*>) : RemoteKind()
}

class ParameterDescriptor(val name: String, val kind: RemoteKind)

class RpcSignature(val methodName: String, val parameterDescriptors: Array<ParameterDescriptor>, val returnTypeDescriptor: RemoteKind)

interface RemoteApiDescriptor<T> {
  val apiFqn: String

  fun getSignature(methodName: String): RpcSignature

  suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any?

  fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): T
}

// A client of impl: each call is encoded, decoded on the other side, dispatched by the descriptor, and its result comes back the same way.
fun <T> rpcClient(descriptor: RemoteApiDescriptor<T>, impl: T): T = descriptor.clientStub { methodName, args ->
  val signature = descriptor.getSignature(methodName)
  val sent = Array(args.size) { transfer(signature.parameterDescriptors[it].kind, args[it]) }
  transfer(signature.returnTypeDescriptor, descriptor.call(impl, methodName, sent))
}

@Suppress("UNCHECKED_CAST")
private fun transfer(kind: RemoteKind, value: Any?): Any? {
  val serializer = (kind as RemoteKind.Data).serializer as KSerializer<Any?>
  return Json.decodeFromString(serializer, Json.encodeToString(serializer, value))
}
