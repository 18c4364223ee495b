// Stands in for the host editor's API (fleet.kernel): the kernel that serves API implementations, and the entity kinds it knows.
package fleet.kernel

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.rpcClient
import fleet.util.UID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

// Holds the API implementations that the host serves, by API name.
class Kernel(val apis: Map<String, Any>) : AbstractCoroutineContextElement(Kernel) {
  companion object : CoroutineContext.Key<Kernel>
}

val CoroutineContext.kernel: Kernel get() = this[Kernel] ?: error("no kernel in this coroutine context")

// Runs a suspend call to its end in the given context; the stand-in host never suspends.
fun <T> runSuspend(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> T): T {
  var result: Result<T>? = null
  block.startCoroutine(Continuation(context) { result = it })
  return result!!.getOrThrow()
}

interface DurableEntity {
  var uid: UID
    get() = error("no uid here")
    set(value) = error("no uid here")
}

interface SharedEntity

interface ResolvableApiEntity {
  val api: String

  // A client of the implementation that the kernel serves for this entity's api.
  @Suppress("UNCHECKED_CAST")
  fun <T> resolve(kernel: Kernel, descriptor: RemoteApiDescriptor<T>): T =
    rpcClient(descriptor, kernel.apis[api] as T? ?: error("the kernel serves no $api"))
}
