package org.example.database

import org.ktorm.entity.Entity

/**
 * Ktorm entity for DBUserTable rows; the companion Factory creates instances.
 */
interface UserEntity: Entity<UserEntity> {
    companion object : Entity.Factory<UserEntity>()
    val email: String
    val name: String
    val surname: String
    val salary: Int
    val phone: String
    val cname: String
}
