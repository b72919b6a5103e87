package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

/** Contact button of AddCallMemberActivity's second-number dialog: opens the contact picker (request 3). */
class SubnumberPickListener implements DialogInterface.OnClickListener {
    private final AddCallMemberActivity activity;

    SubnumberPickListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 3);
    }
}
