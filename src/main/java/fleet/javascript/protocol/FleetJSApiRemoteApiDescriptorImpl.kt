/*
 * Adapts the FleetJSService RPC descriptor to FleetJSApi. Signature lookup goes straight to it. An
 * incoming call wraps the FleetJSApi implementation in a FleetJSService whose API methods forward
 * to that implementation. The client stub built for FleetJSService is handed back as a FleetJSApi.
 */
package fleet.javascript.protocol

import fleet.plugins.javascript.common.FleetJSService
import fleet.plugins.javascript.common.FleetJSServiceClientStub
import fleet.plugins.javascript.common.FleetJSServiceRemoteApiDescriptorImpl
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

/**
 * FleetJSService carries FleetJSApi's methods unchanged, so its signatures, dispatch and client stub serve here too.
 */
@Suppress("UNCHECKED_CAST")
object FleetJSApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FleetJSApi> {
  override fun getSignature(methodName: String): RpcSignature = FleetJSServiceRemoteApiDescriptorImpl.getSignature(methodName)

  override suspend fun call(impl: FleetJSApi, methodName: String, args: Array<Any?>): Any? =
    FleetJSServiceRemoteApiDescriptorImpl.call(object : FleetJSService, FleetJSApi by impl {}, methodName, args)

  override val apiFqn: String get() = "fleet.javascript.protocol.FleetJSApi"

  /**
   * At runtime a suspend function type takes a trailing Continuation, so the proxy can be cast to
   * the three-argument form the stub takes.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FleetJSApi =
    FleetJSServiceClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
}
