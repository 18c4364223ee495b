/*
 * Builds the database schema for FleetJSService. It declares the supertypes and links the
 * subtype's properties to attributes those supertypes already define. It then returns an entity
 * factory holding the attribute ids. That factory's create builds FleetJSServiceGeneratedImpl
 * instances, which read and write through these ids.
 */
package fleet.plugins.javascript.common

import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object FleetJSServiceGeneratedRegistrar : SchemaRegistrar {
  public fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.kernel.DurableEntity::class)
    RTsuperclass(this, fleet.kernel.SharedEntity::class)
    RTsuperclass(this, fleet.kernel.ResolvableApiEntity::class)
    RTsuperclass(this, fleet.common.topology.ServiceEntity::class)
    RTsuperclass(this, fleet.plugins.javascript.common.FleetJSService::class)
    // A null lookup skips the link here. The same lookup with !! below throws instead, so all four
    // attributes must be found for registration to finish.
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::api)?.let { RTaddPropertyToAttribute(this, it, fleet.plugins.javascript.common.FleetJSService::api) }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::provider)?.let { RTaddPropertyToAttribute(this, it, fleet.plugins.javascript.common.FleetJSService::provider) }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, fleet.plugins.javascript.common.FleetJSService::sourceOfTruth) }
    RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, fleet.plugins.javascript.common.FleetJSService::uid) }
    // Each id is converted with toLong and passed in constructor order: uid, api, provider,
    // sourceOfTruth. Swapping any two would make the properties read and write the wrong
    // attributes.
    return FleetJSServiceGeneratedSchema(RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(), RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::api)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::provider)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>::sourceOfTruth)!!.toLong())
  }
}
