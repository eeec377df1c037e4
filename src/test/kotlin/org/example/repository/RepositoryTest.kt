/*
 * Checks that the database and in-memory grade repositories obey the same rules, and that
 * DBUserRepository stores users by email. The tests clean up the records they create.
 */
package org.example.repository

import kotlinx.coroutines.runBlocking
import org.example.entities.Grade
import org.example.entities.User
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RepositoryTest {
    /**
     * Creating the same id twice must leave only the later grade, 2.5; deleting returns true once
     * and false afterwards.
     */
    private fun gradeRules(repo: GradeRepository, id: String) = runBlocking {
        repo.create(Grade(id, 1f))
        repo.create(Grade(id, 2.5f))
        assertEquals(listOf(Grade(id, 2.5f)), repo.getAll().filter { it.id == id })
        assertNull(repo.getOne("missing"))
        assertTrue(repo.delete(id))
        assertFalse(repo.delete(id))
    }

    @Test
    fun databaseGradesFollowTheRules() = gradeRules(DBGradeRepository(), "test-grade")

    @Test
    fun inMemoryGradesFollowTheRules() = gradeRules(GradeInMemoryRepository(), "1")

    @Test
    fun databaseUsersAreStoredByEmail(): Unit = runBlocking {
        val repo = DBUserRepository()
        val ann = User("ann@test", "Ann", "Lee", 100, "555-1", "Acme")
        val bob = User("bob@test", "Bob", "Ray", 200, "555-2", "Beta")
        // Deleting first clears rows left by an earlier run, so create does not meet an existing
        // email.
        listOf(ann, bob).forEach { repo.delete(it.email); repo.create(it) }
        assertTrue(repo.getAll().containsAll(listOf(ann, bob)))
        assertEquals(ann, repo.getOne(ann.email))
        val changed = ann.copy(name = "Anna", salary = 150, cname = "Gamma")
        // Update is keyed by the first argument and must replace every other field.
        repo.update(ann.email, changed)
        assertEquals(changed, repo.getOne(ann.email))
        assertTrue(repo.delete(ann.email))
        assertNull(repo.getOne(ann.email))
        assertFalse(repo.delete(ann.email))
        repo.delete(bob.email)
    }
}
