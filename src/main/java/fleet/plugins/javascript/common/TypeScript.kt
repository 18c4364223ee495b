/*
 * Declares two project-level settings for TypeScript under Node.js on Linux, Windows and macOS:
 * extra node options, empty by default, and rebuilding on changes, off by default.
 */
package fleet.plugins.javascript.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation

val typeScriptNodeOptionsKey = SettingsKey<String>(
  key = "nodejs.typescript.node.options",
  defaultValue = "",
  location = SettingsLocation.PROJECT,
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos))

val typeScriptAutoRecompileKey = SettingsKey<Boolean>(
  key = "nodejs.typescript.rebuildOnChanges",
  defaultValue = false,
  location = SettingsLocation.PROJECT,
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos))
