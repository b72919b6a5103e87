package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

/**
 * Reads the signed-in user's system and life messages from the local database off the main
 * thread and hands them to a SystemMessageListener.
 */
public final class SystemMessageRepo {

    private SystemMessageRepo() {
    }

    public static void loadLatestSystemMessage(final BralalorApp app, final SystemMessageListener listener) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.onLatestMessage(SystemMessageDao.getInstance(app).getLastMessage(app.getCurUser().getEid()));
            }
        });
    }

    public static void loadLatestLifeMessage(final BralalorApp app, final SystemMessageListener listener) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.onLatestMessage(LifeMessageDbHelper.getInstance(app).getLatestMessage(app.getCurUser().getEid()));
            }
        });
    }

    public static void loadSystemMessages(final BralalorApp app, final SystemMessageListener listener) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.onMessageList(SystemMessageDao.getInstance(app).getMessages(app.getCurUser().getEid()));
            }
        });
    }

    public static void loadLifeMessages(final BralalorApp app, final SystemMessageListener listener) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.onMessageList(LifeMessageDbHelper.getInstance(app).getMessages(app.getCurUser().getEid()));
            }
        });
    }
}
