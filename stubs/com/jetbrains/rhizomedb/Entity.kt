// Stands in for the host editor's API (com.jetbrains.rhizomedb): the entity store's types.
package com.jetbrains.rhizomedb

annotation class Ident(val value: String)

interface Entity

interface LegacyEntity
