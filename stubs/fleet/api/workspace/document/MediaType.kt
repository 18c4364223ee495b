// Stands in for the host editor's API (fleet.api.workspace.document): a document's media type.
package fleet.api.workspace.document

data class MediaType(val type: String, val subtype: String)
