/*
 * Plain value for one grade record, which the repository returns instead of Ktorm entities.
 */
package org.example.entities

data class Grade(
    val id: String,
    val grade: Float
)
