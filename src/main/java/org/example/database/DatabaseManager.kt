package org.example.database

import org.ktorm.database.Database

private val url = "jdbc:mariadb://localhost:3306/cgpa"
private val user = "cgpa"
private val password = "cgpa"

/**
 * Connects Ktorm to the MariaDB database that schema.sql creates.
 */
class DatabaseManager {
    private val ktormDatabase = Database.connect(url, user = user, password = password)

    fun getKtormDatabase(): Database = ktormDatabase
}
