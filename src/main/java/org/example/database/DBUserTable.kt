/*
 * Maps each users table column to the same-named UserEntity property, letting Ktorm turn rows into
 * entities and back.
 */
package org.example.database

import org.ktorm.schema.Table
import org.ktorm.schema.int
import org.ktorm.schema.varchar

/**
 * Maps the users table; email is a varchar primary key.
 */
object DBUserTable : Table<UserEntity>("users") {
    val email = varchar("email").primaryKey().bindTo { it.email }
    val name = varchar("name").bindTo { it.name }
    val surname = varchar("surname").bindTo { it.surname }
    /**
     * Salary is the only int column; the others are varchar.
     */
    val salary = int("salary").bindTo { it.salary }
    val phone = varchar("phone").bindTo { it.phone }
    val cname = varchar("cname").bindTo { it.cname }
}
