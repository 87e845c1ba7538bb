package viewmodel

import androidx.lifecycle.ViewModel

/**
 * View model of the contact-methods screen; the screen keeps no state of its own in it.
 */
class IpayContactViewModel : ViewModel()
