package ui

/**
 * Request codes of the screens the splash starts for a result.
 */
object RequestCodes {
    const val LANG_LIST_ID = 3001
    const val USER_CHECK_ID = 3002
}
