package unit

/**
 * Direction in which a layout places its content.
 */
enum class LayoutDirection {
    Ltr,
    Rtl
}
