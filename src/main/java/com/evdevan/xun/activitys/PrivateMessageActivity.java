package com.evdevan.xun.activitys;

/**
 * The messages between the user and one watch ("watch_id"; "user_gid" names their private chat). The tree holds one
 * chat page for a watch (MsgVoiceFragment, on the focus watch), so this is the screen GroupMessageActivity is.
 */
public class PrivateMessageActivity extends GroupMessageActivity {
}
