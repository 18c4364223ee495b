// Stands in for the host editor's API (com.jetbrains.rhizomedb.impl): an in-memory attribute store.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

private val attributes = HashMap<KProperty<*>, Int>()
private val values = HashMap<Pair<Int, Long>, Any?>()

interface SchemaRegistrar

interface EntityFactory {
  fun create(eid: Int, init: Boolean): Entity
}

class SchemaBuilder {
  val superclasses = mutableListOf<KClass<*>>()
}

abstract class BaseEntity(val eid: Int, type: KClass<*>, init: Boolean) : Entity

fun RTsuperclass(builder: SchemaBuilder, superclass: KClass<*>) {
  builder.superclasses += superclass
}

// The first lookup of a property gives it the next id; a property bound to an attribute then finds that one.
fun RTfindAttribute(builder: SchemaBuilder, property: KProperty<*>): Int = attributes.getOrPut(property) { attributes.size + 1 }

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Int, property: KProperty<*>) {
  attributes[property] = attribute
}

fun RTget(entity: BaseEntity, attribute: Long): Any? = values[entity.eid to attribute]

fun RTset(entity: BaseEntity, attribute: Long, value: Any?) {
  values[entity.eid to attribute] = value
}
