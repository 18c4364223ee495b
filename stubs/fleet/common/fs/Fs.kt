// Stands in for the host editor's API (fleet.common.fs): configurator ids and the file service.
package fleet.common.fs

import fleet.api.FsApi

data class ConfiguratorId(val id: String)

fun fsService(): FsApi? = FsApi()
