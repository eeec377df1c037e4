/*
 * User storage over the user table with Ktorm, keyed by email, through a DatabaseManager that this
 * repository owns. Every read fetches all rows and copies each field into a User value. Update
 * deletes any row under the given email and then calls create, which inserts the user exactly as
 * given.
 */
package org.example.repository

import org.example.database.DBUserTable
import org.example.database.DatabaseManager
import org.example.entities.User
import org.ktorm.dsl.delete
import org.ktorm.dsl.eq
import org.ktorm.dsl.insert
import org.ktorm.entity.sequenceOf
import org.ktorm.entity.toList

class DBUserRepository : UserRepository {
    private val databaseManager = DatabaseManager()
    override suspend fun getAll(): List<User> {
        // Prints the raw entity list before a second query builds the mapped result.
        println(
            databaseManager.getKtormDatabase()
                .sequenceOf(DBUserTable)
                .toList()
        )
        return databaseManager.getKtormDatabase()
            .sequenceOf(DBUserTable)
            .toList()
            .map { User(email = it.email, name = it.name, surname = it.surname, salary = it.salary, phone = it.phone, cname = it.cname) }
    }

    /**
     * Filters the fully loaded table in memory and returns null when no row has this email.
     */
    override suspend fun getOne(email: String): User? {
        return databaseManager.getKtormDatabase()
            .sequenceOf(DBUserTable)
            .toList()
            .find { it.email == email }
            ?.let { User(email = it.email, name = it.name, surname = it.surname, salary = it.salary, phone = it.phone, cname = it.cname) }
    }

    /**
     * The new row takes user.email, which may differ from the email used to find and delete the
     * old row.
     */
    override suspend fun update(email: String, user: User): User {
        val existing = getOne(email)
        if (existing != null) {
            delete(email)
        }
        create(user)
        return user
    }

    override suspend fun create(user: User): User {
        databaseManager.getKtormDatabase().insert(DBUserTable) {
            set(it.email, user.email)
            set(it.name, user.name)
            set(it.surname, user.surname)
            set(it.salary, user.salary)
            set(it.phone, user.phone)
            set(it.cname, user.cname)
        }
        return user
    }

    /**
     * True only if the delete removed at least one row.
     */
    override suspend fun delete(email: String): Boolean {
        return databaseManager.getKtormDatabase()
            .delete(DBUserTable) { it.email eq email } != 0
    }
}
