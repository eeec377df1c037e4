/*
 * Holds grades in a list seeded with two entries; update drops the first match for the id and
 * appends the given grade, and create reuses it.
 */
package org.example.repository

import org.example.entities.Grade

class GradeInMemoryRepository : GradeRepository {
    private val grades = mutableListOf(Grade("1", 2.33f), Grade("2", 3.33f))
    /**
     * Hands out the backing list itself, so later changes show through.
     */
    override suspend fun getAll(): List<Grade> = grades

    override suspend fun getOne(id: String): Grade? = grades.find { it.id == id }
    override suspend fun update(id: String, grade: Grade): Grade {
        grades.find { it.id == id }?.let { grades.remove(it) }
        grades.add(grade)

        return grade
    }

    override suspend fun create(grade: Grade): Grade = update(grade.id, grade)


    override suspend fun delete(id: String): Boolean {
        grades.find { it.id == id }?.let {
            grades.remove(it)
            return true
        } ?: return false
    }

}
