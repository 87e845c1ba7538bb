package auth

/**
 * The backend API whose client refreshes the user's token on a 401 (see TokenAuthenticator).
 */
interface UserApi
