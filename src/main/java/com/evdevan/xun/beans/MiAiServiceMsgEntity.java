package com.evdevan.xun.beans;

/**
 * One row of the Xiao AI service chat (MiAiServiceAdapter): mType 1 is the user's question (right),
 * 2 the assistant's answer with its suggested questions joined by "------" (left), 12 the
 * "did this solve it" feedback row, whose mText is the feedback request sent back with "like".
 */
public class MiAiServiceMsgEntity {
    public int mType;
    public String mText;
    public String mTextAdditional;
    public boolean isFeedBackShowYes = true;

    public static MiAiServiceMsgEntity addReq(String text) {
        MiAiServiceMsgEntity entity = new MiAiServiceMsgEntity();
        entity.mType = 1;
        entity.mText = text;
        return entity;
    }

    public static MiAiServiceMsgEntity addAnswer(String text, String additional) {
        MiAiServiceMsgEntity entity = new MiAiServiceMsgEntity();
        entity.mType = 2;
        entity.mText = text;
        entity.mTextAdditional = additional;
        return entity;
    }

    public static MiAiServiceMsgEntity addAnswerFeedBack(String feedbackRequest) {
        MiAiServiceMsgEntity entity = new MiAiServiceMsgEntity();
        entity.mType = 12;
        entity.mText = feedbackRequest;
        return entity;
    }
}
