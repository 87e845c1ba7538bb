/*
 * Plain holder of a wallpaper name, an integer image and a changeable selected flag.
 */
package com.dorbetor.mobile.models.v2.wallpaper

class WallPaper(val name: String, val image: Int, var selected: Boolean = false)
