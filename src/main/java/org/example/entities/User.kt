package org.example.entities

/**
 * Plain value returned by DBUserRepository, copied field by field from UserEntity.
 */
data class User(
    val email: String,
    val name: String,
    val surname: String,
    val salary: Int,
    val phone: String,
    val cname: String
)
