/*
 * Declares an interface that adds nothing to what it extends from ResultObserver.
 */
package com.welderex.wear;

public interface SportDataCallback extends ResultObserver {

}
