package com.miui.tsmclient.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.tsmclient.sesdk.MiPayService;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.tsmclient.smartcard.terminal.IScTerminal;
import com.tsmclient.smartcard.terminal.external.CommandList;
import com.tsmclient.smartcard.terminal.external.IApduExecutor;
import com.tsmclient.smartcard.terminal.external.ResponseList;
import com.tsmclient.smartcard.terminal.response.ScResponse;

import java.io.IOException;

/**
 * Stand-in for the Xiaomi TSM client SDK's CardInfo (not served by any registry): a kind of card (cardType such as
 * "WHT", "BMC_MOT") whose applet is reached through the APDU executor the app gave MiPayService.
 */
public class CardInfo implements Parcelable {
    public final String mCardType;
    /** What the TSM server tells of the card: nothing here, as no card comes from it. */
    public String mCardName;
    public String mCardNo;
    /** Balance in fen. */
    public int mCardBalance;
    public SeCardStatus mStatus;
    /** Whether the card is issued on the secure element. */
    public boolean mHasIssue;
    public CardUIInfo mCardUIInfo = new CardUIInfo();

    public CardInfo(String cardType) {
        this.mCardType = cardType;
    }

    protected CardInfo(Parcel in) {
        mCardType = in.readString();
        mCardName = in.readString();
        mCardNo = in.readString();
        mCardBalance = in.readInt();
        String status = in.readString();
        mStatus = status == null ? null : SeCardStatus.valueOf(status);
        mHasIssue = in.readInt() != 0;
        mCardUIInfo.mCardIssuedListBgHdUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardType);
        dest.writeString(mCardName);
        dest.writeString(mCardNo);
        dest.writeInt(mCardBalance);
        dest.writeString(mStatus == null ? null : mStatus.name());
        dest.writeInt(mHasIssue ? 1 : 0);
        dest.writeString(mCardUIInfo.mCardIssuedListBgHdUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    /** A terminal sending each APDU through the app's executor; open() fails while no executor is set. */
    public IScTerminal getTerminal() {
        return new IScTerminal() {
            private IApduExecutor executor;

            @Override
            public void open() throws IOException {
                executor = MiPayService.getApduExecutor();
                if (executor == null) {
                    throw new IOException("no APDU executor set");
                }
            }

            @Override
            public ScResponse transmit(byte[] apdu) throws IOException, InterruptedException {
                if (executor == null) {
                    throw new IOException("terminal not open");
                }
                CommandList commands = new CommandList();
                commands.getList().add(new CommandList.Command(apdu));
                ResponseList responses = executor.execute(null, commands);
                if (responses == null || responses.getList().isEmpty()) {
                    throw new IOException("no response from the secure element");
                }
                return new ScResponse(responses.getList().get(0));
            }

            @Override
            public void close() {
                executor = null;
            }
        };
    }
}
