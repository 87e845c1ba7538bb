package kyc

/**
 * Receives each [KycStatusUpdate] of a [KycStatusRouter]; it may be called zero, one or two times.
 */
interface StatusListener {
    fun onStatusUpdate(statusCheckResponse: KycStatusUpdate)
}
