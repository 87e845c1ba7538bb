/*
 * Supplies a Token through a Task, with a boolean forceRefresh overload.
 */
package auth.token;

import tasks.Task;

public interface TokenProvider {

    Task<Token> getTokens();
    Task<Token> getTokens(boolean forceRefresh);

}
