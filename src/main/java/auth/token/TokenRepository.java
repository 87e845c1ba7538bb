/*
 * Mirrors TokenProvider: a Token wrapped in a Task, plus a forceRefresh overload.
 */
package auth.token;

import tasks.Task;

public interface TokenRepository {
    Task<Token> getTokens();
    Task<Token> getTokens(boolean forceRefresh);
}
