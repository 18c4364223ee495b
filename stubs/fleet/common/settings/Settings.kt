// Stands in for the host editor's API (fleet.common.settings): settings keys.
package fleet.common.settings

import fleet.api.Os

enum class SettingsLocation { PROJECT }

data class SettingsKey<T>(val key: String, val defaultValue: T, val location: SettingsLocation, val operatingSystems: Set<Os>)
