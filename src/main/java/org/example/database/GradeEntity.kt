/*
 * Ktorm entity interface whose companion factory builds grade entities for the table binding.
 */
package org.example.database

import org.ktorm.entity.Entity

interface GradeEntity: Entity<GradeEntity> {
    companion object : Entity.Factory<GradeEntity>()
    val id: String
    val grade: Float
}
