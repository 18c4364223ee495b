/*
 * Backs a FleetJSService entity with database storage. The four properties read and write
 * attributes whose ids come from the schema object given at construction. The four API methods
 * forward to whatever implementation the entity resolves to, using the kernel from the caller's
 * coroutine context and the FleetJSApi remote descriptor.
 */
package fleet.plugins.javascript.common

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.kernel.kernel
import kotlin.coroutines.coroutineContext

/**
 * eid identifies the entity and init is passed to BaseEntity unchanged. entitySchema supplies the
 * attribute ids, and one schema instance is shared by every entity its create builds.
 */
class FleetJSServiceGeneratedImpl internal constructor(eid: Int, init: Boolean, val entitySchema: FleetJSServiceGeneratedSchema) :
  fleet.plugins.javascript.common.FleetJSService, com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.plugins.javascript.common.FleetJSService::class, init) {

  /**
   * The object holds no field for any property. get and set go straight to RTget and RTset with
   * the attribute id, so the values live in the database.
   */
  override var uid: fleet.util.UID
    get() = RTget(this, this.entitySchema.uidAttr) as fleet.util.UID
    set(value) {
      RTset(this, this.entitySchema.uidAttr, value)
    }

  override var api: kotlin.String
    get() = RTget(this, this.entitySchema.apiAttr) as kotlin.String
    set(value) {
      RTset(this, this.entitySchema.apiAttr, value)
    }

  override var provider: fleet.common.topology.ServiceProviderEntity
    get() = RTget(this, this.entitySchema.providerAttr) as fleet.common.topology.ServiceProviderEntity
    set(value) {
      RTset(this, this.entitySchema.providerAttr, value)
    }

  /**
   * sourceOfTruth is the only nullable property, so its cast admits null while the other three
   * casts do not.
   */
  override var sourceOfTruth: fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>?
    get() = RTget(this, this.entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity<fleet.javascript.protocol.FleetJSApi>?
    set(value) {
      RTset(this, this.entitySchema.sourceOfTruthAttr, value)
    }

  /**
   * The entity is cast to ResolvableApiEntity, a supertype declared in the registrar, and resolved
   * again on every call; no resolved instance is cached.
   */
  override suspend fun detectLocalNodeInterpreters(projectRootId: fleet.api.ProjectRootId): kotlin.collections.List<fleet.javascript.protocol.NodeJSInterpreter> = (this as fleet.kernel.ResolvableApiEntity).resolve(coroutineContext.kernel,
    fleet.javascript.protocol.FleetJSApiRemoteApiDescriptorImpl).detectLocalNodeInterpreters(projectRootId)

  override suspend fun detectLocalNodePackages(rootId: fleet.api.ProjectRootId, packageName: kotlin.String): kotlin.collections.List<fleet.javascript.protocol.NodeJSPackage> =
    (this as fleet.kernel.ResolvableApiEntity).resolve(coroutineContext.kernel,
    fleet.javascript.protocol.FleetJSApiRemoteApiDescriptorImpl).detectLocalNodePackages(rootId,
    packageName)

  override suspend fun detectLocalTypeScriptCompilers(projectRootId: fleet.api.ProjectRootId): kotlin.collections.List<fleet.javascript.protocol.NodeJSInterpreter> =
    (this as fleet.kernel.ResolvableApiEntity).resolve(coroutineContext.kernel,
    fleet.javascript.protocol.FleetJSApiRemoteApiDescriptorImpl).detectLocalTypeScriptCompilers(projectRootId)

  override suspend fun formatDocument(fileDescriptor: fleet.api.FileDescriptor, ranges: kotlin.collections.List<andel.text.TextRange>,
                                      extraTools: kotlin.collections.List<fleet.toolchain.protocol.ToolchainKind>): fleet.javascript.protocol.FormattingResult? =
    (this as fleet.kernel.ResolvableApiEntity).resolve(coroutineContext.kernel,
    fleet.javascript.protocol.FleetJSApiRemoteApiDescriptorImpl).formatDocument(fileDescriptor,
    ranges,
    extraTools)

}
