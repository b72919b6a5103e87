package com.welderex.wear;

/**
 * Hears the option the user confirmed in an options picker: its text, its code (null when the
 * options have none) and its position.
 */
public interface DisplayOptionsService {
    void onOptionSelected(String value, String code, int position);
}
