/*
 * Exposes a token's string value and its expiration as a long.
 */
package auth.token;

public interface Token {
    String getTokenString();
    long getExpiration();
}
