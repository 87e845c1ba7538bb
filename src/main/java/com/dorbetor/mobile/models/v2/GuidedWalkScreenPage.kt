/*
 * Keeps an image Drawable with title and description text, all read-only after construction.
 */
package com.dorbetor.mobile.models.v2

import android.graphics.drawable.Drawable

class GuidedWalkScreenPage constructor(
        val image: Drawable,
        val title: String,
        val description: String
)
