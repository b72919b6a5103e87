package com.welderex.wear;

/**
 * Told which family the user picked.
 */
public interface FamilySelectListener {

    void onFamilySelected(String familyId);
}
