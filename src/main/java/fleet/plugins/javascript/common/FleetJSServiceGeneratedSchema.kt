/*
 * Entity factory holding the four attribute ids; create passes itself to each new
 * FleetJSServiceGeneratedImpl, so all entities share it.
 */
package fleet.plugins.javascript.common

class FleetJSServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : com.jetbrains.rhizomedb.impl.EntityFactory {
    override fun create(eid: Int, init: Boolean): com.jetbrains.rhizomedb.Entity {
      return fleet.plugins.javascript.common.FleetJSServiceGeneratedImpl(eid, init, this)
    }
  }
