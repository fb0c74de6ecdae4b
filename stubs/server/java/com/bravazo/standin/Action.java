// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

/**
 * One action of a handler (path + action name), or one web page. Runs while holding the store's
 * lock, so it may read and change the tables freely.
 */
public interface Action {
    Reply handle(Request req, Store store) throws Exception;
}
