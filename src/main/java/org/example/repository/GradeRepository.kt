/*
 * Declares suspending grade storage operations: list all, look up by id with null when absent,
 * update, create, and delete reporting success.
 */
package org.example.repository

import org.example.entities.Grade

interface  GradeRepository {
    suspend fun getAll(): List<Grade>

    suspend fun getOne(id: String): Grade?

    suspend fun update(id: String, grade: Grade): Grade

    suspend fun create(grade: Grade): Grade

    suspend fun delete(id: String): Boolean
}
