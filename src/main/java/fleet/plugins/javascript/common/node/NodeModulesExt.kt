/*
 * Checks a directory for Node.js project markers through the service returned by fsService(), and
 * yields null or false when that service is absent.
 */
package fleet.plugins.javascript.common.node

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.parent
import fleet.common.fs.fsService

const val NODE_MODULES = "node_modules"
private const val PACKAGE_JSON = "package.json"

suspend fun FileAddress.getNodeModulesIfExists(): FileAddress? {
  if (fsService()?.fileAttributesOrNull(this.child(NODE_MODULES).path)?.isDirectory == true) {
    return this.child(NODE_MODULES)
  } else {
    return null
  }
}

suspend fun FileAddress.getPackageJsonIfExists(): FileAddress? {
  // Comparing to false requires the entry to exist and not be a directory, because missing
  // attributes give null, which fails the check.
  if (fsService()?.fileAttributesOrNull(this.child(PACKAGE_JSON).path)?.isDirectory == false) {
    return this.child(PACKAGE_JSON)
  } else {
    return null
  }
}

suspend fun FileAddress.isNodeModulesRoot(): Boolean {
  return this.getNodeModulesIfExists() != null || this.getPackageJsonIfExists() != null
}

// Walks up from this directory and returns the first node_modules entry whose name is in [names].
suspend fun FileAddress.findNodeModulesPackage(names: Array<String>): FileAddress? {
  val namesSet = names.toSet()
  val fsService = fsService() ?: return null

  var dir: FileAddress? = this
  while (dir != null) {
    val nmRoot = dir.child(NODE_MODULES)
    if (fsService.exists(nmRoot.path)) {
      // A listing that fails is skipped, and the match is the first entry in listing order, not in
      // the order of names.
      fsService.listDirectory(nmRoot.path, false).getOrNull()?.firstOrNull { item ->
        namesSet.contains(item.name)
      }?.let {
        return nmRoot.child(it.name)
      }
    }
    // The walk ends once parent() returns null.
    dir = dir.parent()
  }

  return null
}
