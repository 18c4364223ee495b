/*
 * Holds the JavaScript configurator id, exposed to Java through the FleetJSServiceKt class.
 */
@file:JvmName("FleetJSServiceKt")

package fleet.plugins.javascript.common

import fleet.common.fs.ConfiguratorId

val JAVASCRIPT_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("JavaScript")
