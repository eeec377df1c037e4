/*
 * Grade storage over the grades table, through a Ktorm database from a DatabaseManager that this
 * repository creates. Reads load every row and convert the entities into Grade values. Writes
 * replace rows by deleting and then inserting, and create just passes its argument on to update.
 */
package org.example.repository

import org.example.database.DBGradeTable
import org.example.database.DatabaseManager
import org.example.entities.Grade
import org.ktorm.dsl.delete
import org.ktorm.dsl.eq
import org.ktorm.dsl.insert
import org.ktorm.entity.sequenceOf
import org.ktorm.entity.toList

class DBGradeRepository : GradeRepository {
    private val databaseManager = DatabaseManager()

    override suspend fun getAll(): List<Grade> {
        // Prints the raw entities, so the table is queried twice on each call.
        println(
          databaseManager.getKtormDatabase()
              .sequenceOf(DBGradeTable)
              .toList()
        )
        return databaseManager.getKtormDatabase()
            .sequenceOf(DBGradeTable)
            .toList()
            .map { Grade(id = it.id, grade = it.grade) }

    }

    /**
     * Loads the whole table and filters in memory, returning null when no row has this id.
     */
    override suspend fun getOne(id: String): Grade? {
        return databaseManager.getKtormDatabase()
            .sequenceOf(DBGradeTable)
            .toList()
            .find { it.id == id }
            ?.let { Grade(id = it.id, grade = it.grade) }
    }

    /**
     * Deletes the row under id, then inserts under grade.id, so a different grade.id moves the
     * record to a new key.
     */
    override suspend fun update(id: String, grade: Grade): Grade {
        val existing = getOne(id)
        if (existing != null) {
            delete(id)
        }
        databaseManager.getKtormDatabase().insert(DBGradeTable) {
            set(it.id, grade.id)
            set(it.grade, grade.grade)
        }
        return grade
    }

    override suspend fun create(grade: Grade): Grade {
        return update(grade.id, grade)
    }

    /**
     * True when at least one row matched; an unknown id gives false.
     */
    override suspend fun delete(id: String): Boolean {
        return databaseManager.getKtormDatabase()
            .delete(DBGradeTable) { it.id eq id } != 0
    }
}
