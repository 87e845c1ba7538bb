/*
 * Holds an Int image, a title and a description in read-only fields; as a plain class, instances
 * compare by reference.
 */
package com.dorbetor.mobile.models.v2

class UserGuidePage(
    val image: Int,
    val title: String,
    val description: String
)
