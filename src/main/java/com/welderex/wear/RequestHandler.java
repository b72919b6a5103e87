/*
 * Handler contract that turns one LocalRequest into a LocalResponse.
 */
package com.welderex.wear;

public interface RequestHandler {
    LocalResponse handle(LocalRequest localRequest);
}
