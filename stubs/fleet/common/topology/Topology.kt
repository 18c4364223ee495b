// Stands in for the host editor's API (fleet.common.topology): service entities and their providers.
package fleet.common.topology

import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity

interface ServiceProviderEntity

// The accessors answer only on an entity of the store; a client stub holds no values.
interface ServiceEntity<T> : DurableEntity, ResolvableApiEntity {
  override var api: String
    get() = error("no api here")
    set(value) = error("no api here")
  var provider: ServiceProviderEntity
    get() = error("no provider here")
    set(value) = error("no provider here")
  var sourceOfTruth: ServiceEntity<T>?
    get() = error("no sourceOfTruth here")
    set(value) = error("no sourceOfTruth here")
}
