/*
 * Maps the grades table's primary-key id and float grade columns onto GradeEntity properties.
 */
package org.example.database

import org.ktorm.schema.Table
import org.ktorm.schema.float
import org.ktorm.schema.varchar

object DBGradeTable : Table<GradeEntity>("grades") {
    val id = varchar("id").primaryKey().bindTo { it.id }
    val grade = float("grade").bindTo { it.grade }
}
