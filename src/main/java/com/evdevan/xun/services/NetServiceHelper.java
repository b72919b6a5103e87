package com.evdevan.xun.services;

/**
 * Type of NetService's serviceHelper field, which the service declares and leaves null.
 */
class NetServiceHelper {
}
