/*
 * Enumerates four policies: replace, keep, append and append-or-replace.
 */
package app.work

enum class ExistingWorkPolicy {

    REPLACE,

    KEEP,

    APPEND,

    APPEND_OR_REPLACE

}
