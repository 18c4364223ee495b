// Stands in for the host editor's API (fleet.api): project roots, files and a file service over the local disk.
package fleet.api

import java.io.File
import kotlinx.serialization.Serializable

@Serializable
data class ProjectRootId(val id: String)

class ProjectRoot(val id: ProjectRootId, val path: String)

@Serializable
data class FileDescriptor(val rootId: ProjectRootId, val path: String)

enum class Os { Linux, Windows, Macos }

data class FileAddress(val path: String)

fun FileAddress.child(name: String): FileAddress = FileAddress(File(path, name).path)

fun FileAddress.parent(): FileAddress? = File(path).parent?.let { FileAddress(it) }

class FileAttributes(val isDirectory: Boolean)

class FileEntry(val name: String)

class FsApi {
  // Lists one level: every caller asks for that.
  fun listDirectory(path: String, recursive: Boolean): Result<List<FileEntry>> = runCatching { File(path).list()!!.map { FileEntry(it) } }

  fun readText(path: String): Result<String> = runCatching { File(path).readText() }
}

fun FsApi.exists(path: String): Boolean = File(path).exists()

fun FsApi.fileAttributesOrNull(path: String): FileAttributes? = File(path).takeIf { it.exists() }?.let { FileAttributes(it.isDirectory) }
