/*
 * Card processor for payable cards. It picks its underlying processor from the card type's
 * configured operation type and routes card and pay-order requests to that processor. A pay order
 * with result code 0 also removes that order from the card's list of unfinished orders.
 */
package com.welderex.wear;

import android.content.Context;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.tsmclient.entity.CardConfigManager;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.PayableCardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.pay.OrderInfo;

import tsm.card.model.processor.wrapper.ProcessorWrapper;

public class CardPayProcessor extends BaseCardProcessor implements OrderCardHandler {
  public CardPayProcessor(String cardType) {
    super();
    // ASYNC card types wrap the processor set by the base constructor in an async processor; every
    // other type gets a CardOperationProcessor around it.
    if(CardConfigManager.getInstance().getOperationType(cardType) == CardConfigManager.CardConfig.OperationType.ASYNC) {
      this.processor = new AsyncCardProcessor(new ProcessorWrapper(this.processor));
    }
    else {
      this.processor = new CardOperationProcessor(this.processor);
    }
  }

  @Override
  public BaseResponse handleCard(Context context, CardInfo info) {
    // The cast means callers must pass a PayableCardInfo; any other CardInfo type throws
    // ClassCastException.
    return this.processCard(context, ((PayableCardInfo)info));
  }

  @Override
  public BaseResponse handleCardWithBundle(Context context, CardInfo info, Bundle bundle) {
    return this.processCardWithBundle(context, ((PayableCardInfo)info), bundle);
  }

  @Override
  public BaseResponse handlePayOrder(Context context, PayableCardInfo info, OrderInfo orderInfo, Tag tag, Bundle bundle) {
    // A null bundle is replaced with a new one so the city id can still be added.
    Bundle extras = bundle == null ? new Bundle() : bundle;
    if(orderInfo != null && !TextUtils.isEmpty(orderInfo.mCityId)) {
      extras.putString("extra_city_id", orderInfo.mCityId);
    }

    BaseResponse response = ((CardOperationProcessor)this.processor).executePayOrder(context, info, orderInfo, tag, extras);
    // Only result code 0 removes the order; on any other code it stays in mUnfinishOrderInfos.
    if(response.mResultCode == 0) {
      info.mUnfinishOrderInfos.remove(orderInfo);
    }

    return response;
  }

  public BaseResponse processCard(Context context, PayableCardInfo info) {
    // Calls the base implementation directly, because this class's handleCard calls processCard
    // and would otherwise recurse.
    return super.handleCard(context, info);
  }

  public BaseResponse processCardWithBundle(Context context, PayableCardInfo info, Bundle bundle) {
    return ((CardOperationProcessor)this.processor).executeWithBundle(context, info, bundle);
  }
}
