/*
 * Defines one database entity type that is both a topology service record and a callable
 * FleetJSApi.
 */
package fleet.plugins.javascript.common

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.javascript.protocol.FleetJSApi
import fleet.rpc.Rpc

@Ident("fleet.javascript.protocol.FleetJSApi")
@Rpc
interface FleetJSService : ServiceEntity<FleetJSApi>, FleetJSApi
