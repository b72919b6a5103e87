/*
 * Card operator that forwards each execute call to a CardOperationService, built once in the
 * constructor from the inherited source value, and returns the service's response.
 */
package com.welderex.wear;

import android.content.Context;
import android.os.Bundle;

import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.model.BaseResponse;

import tsm.sdk.card.operation.service.CardOperationService;

public class TsmCardOperator extends BaseCardOperator {
    public CardOperationService cardService;

    public TsmCardOperator() {
        this.cardService =new  CardOperationService(this.source);
    }

    @Override
    public BaseResponse execute(Context context, CardInfo cardInfo, Bundle bundle) {
        return this.cardService.performOperation(context, cardInfo, bundle);
    }
}
