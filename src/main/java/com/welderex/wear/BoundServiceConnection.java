/*
 * Package-private abstract ServiceConnection adding nothing; subclasses must implement both
 * abstract connection callbacks.
 */
package com.welderex.wear;

import android.content.ServiceConnection;

abstract class BoundServiceConnection implements ServiceConnection {

}
