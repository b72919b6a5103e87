package com.evdevan.xun.beans;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * One chat message of a family or group chat: who sent it to whom, when, its type and content (text, or the
 * path of its voice/image/video file) and its send/read/play state as the chat screens show it.
 */
public class ChatMsgEntity {

    /** Sends of one message that time out before it is marked failed (mSended 2). */
    public static final int MAX_TRY_SEND_TIME = 3;

    private String mSrcId;
    private String mDstId;
    private String mFamilyId;
    private String mWatchId;
    private String mUserName;
    private String mDate;
    private String mContent;
    private String mAudioPath;
    private int mType;
    private int mDuration;
    private int mSended;
    private int mRead;
    private int mTryTime;
    private int mForceRecordOk;
    private boolean mIsFrom;
    private boolean mPlayed;
    private boolean mIsClick;
    private long mSendStartTime;
    private int imageWith;
    private int imageHeight;
    private ImageView mLeftRetry;
    private AnimationDrawable mPlayAnimation;

    public String getmSrcId() {
        return mSrcId;
    }

    public void setmSrcId(String mSrcId) {
        this.mSrcId = mSrcId;
    }

    public String getmDstId() {
        return mDstId;
    }

    public void setmDstId(String mDstId) {
        this.mDstId = mDstId;
    }

    public String getmFamilyId() {
        return mFamilyId;
    }

    public void setmFamilyId(String mFamilyId) {
        this.mFamilyId = mFamilyId;
    }

    public String getmWatchId() {
        return mWatchId;
    }

    public void setmWatchId(String mWatchId) {
        this.mWatchId = mWatchId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmAudioPath() {
        return mAudioPath;
    }

    public void setmAudioPath(String mAudioPath) {
        this.mAudioPath = mAudioPath;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public int getmSended() {
        return mSended;
    }

    public void setmSended(int mSended) {
        this.mSended = mSended;
    }

    public int getmRead() {
        return mRead;
    }

    public void setmRead(int mRead) {
        this.mRead = mRead;
    }

    public int getmTryTime() {
        return mTryTime;
    }

    public void setmTryTime(int mTryTime) {
        this.mTryTime = mTryTime;
    }

    public int getmForceRecordOk() {
        return mForceRecordOk;
    }

    public void setmForceRecordOk(int mForceRecordOk) {
        this.mForceRecordOk = mForceRecordOk;
    }

    public boolean getmIsFrom() {
        return mIsFrom;
    }

    public void setmIsFrom(boolean mIsFrom) {
        this.mIsFrom = mIsFrom;
    }

    public boolean getmPlayed() {
        return mPlayed;
    }

    public void setmPlayed(boolean mPlayed) {
        this.mPlayed = mPlayed;
    }

    public boolean getmIsClick() {
        return mIsClick;
    }

    public void setmIsClick(boolean mIsClick) {
        this.mIsClick = mIsClick;
    }

    public void setmSendStartTime(long mSendStartTime) {
        this.mSendStartTime = mSendStartTime;
    }

    public int getImageWith() {
        return imageWith;
    }

    public void setImageWith(int imageWith) {
        this.imageWith = imageWith;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public ImageView getmLeftRetry() {
        return mLeftRetry;
    }

    public void setmLeftRetry(ImageView mLeftRetry) {
        this.mLeftRetry = mLeftRetry;
    }

    public AnimationDrawable getmPlayAnimation() {
        return mPlayAnimation;
    }

    public void setmPlayAnimation(AnimationDrawable mPlayAnimation) {
        this.mPlayAnimation = mPlayAnimation;
    }
}
