package validation

/**
 * Input rules shared by the forms: mobile numbers, e-mail addresses, NIC numbers and password
 * strength.
 */
object Validator {

    private val MOBILE = Regex("^(?:0|94|\\+94)?7\\d{8}$")
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    // Old NIC: nine digits and V or X; new NIC: twelve digits.
    private val NIC = Regex("^(?:\\d{9}[VvXx]|\\d{12})$")

    /** A mobile number: 7 and eight digits, with an optional 0, 94 or +94 in front. */
    @JvmStatic
    fun isValidMobile(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile.trim())

    @JvmStatic
    fun isValidMobileNo(mobile: String?): Boolean = isValidMobile(mobile)

    @JvmStatic
    fun isValidMobileNumber(mobile: String?): Boolean = isValidMobile(mobile)

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = email != null && EMAIL.matches(email.trim())

    @JvmStatic
    fun isValidNic(nic: String?): Boolean = nic != null && NIC.matches(nic.trim())

    /**
     * "invalid" below eight characters or without both a letter and a digit; "strong" with upper
     * and lower case letters, a digit and a symbol; "weak" otherwise.
     */
    @JvmStatic
    fun checkPasswordStrength(password: String?): String {
        val pw = password ?: ""
        if (pw.length < 8 || pw.none { it.isLetter() } || pw.none { it.isDigit() }) {
            return "invalid"
        }
        val strong = pw.any { it.isUpperCase() } && pw.any { it.isLowerCase() } &&
                pw.any { !it.isLetterOrDigit() }
        return if (strong) "strong" else "weak"
    }
}
