/*
 * Empty abstract class; it declares no state and no behaviour.
 */
package com.welderex.wear;

public abstract class BaseController {

}
