/*
 * Wraps a single Boolean field, invalidate, as the whole response body.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class InvalidateDevicesResponse(
    val invalidate: Boolean
)
