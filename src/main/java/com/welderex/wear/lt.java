package com.welderex.wear;

/**
 * Card helper that FetchCardsActivity creates and keeps; the screen calls nothing on it.
 */
public class lt {
}
