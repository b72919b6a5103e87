package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

/** Contact button of AddCallMemberActivity's number dialog: opens the phone's contact picker (request 2). */
class PhonePickListener implements DialogInterface.OnClickListener {
    private final AddCallMemberActivity activity;

    PhonePickListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2);
    }
}
