/*
 * Empty abstract base class that declares no members to inherit.
 */
package com.welderex.wear;

public abstract class AbstractTinyDataModel {
}
