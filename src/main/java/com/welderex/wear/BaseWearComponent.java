/*
 * Abstract class with no members, so subclasses inherit only Object's behaviour.
 */
package com.welderex.wear;

public abstract class BaseWearComponent {
}
