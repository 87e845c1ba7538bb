package auth

/**
 * The backend API reached without the token authenticator (Retrofit builds it; the repository
 * holds it for calls that go through Retrofit).
 */
interface ApiService
