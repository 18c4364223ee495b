// Stands in for the host editor's API (fleet.common.run.api): the JSON that run tasks are read with.
package fleet.common.run.api

import kotlinx.serialization.json.Json

val jsonIgnoreUnknownKeys: Lazy<Json> = lazy { Json { ignoreUnknownKeys = true } }
