/*
 * State with code 1 bound to an aw item: cancel and failure both end in item.t(), and failure
 * first zeroes the complete code; success and completion instead move to item.k or item.m and then
 * call item.s().h().
 */
package com.welderex.wear;

import com.amap.api.col._3sl.aw;

public final class CompleteTask extends ItemState
{
  public CompleteTask(aw paramaw)
  {
    super(1, paramaw);
  }

  @Override
  public final void onCancel()
  {
    this.item.t();
  }

  @Override
  public final void onFailure()
  {
    this.item.setCompleteCode(0);
    this.item.t();
  }

  @Override
  public final void onSuccess()
  {
    setState(this.item.k);
    this.item.k(this.item.k);
    this.item.s().h();
  }

  @Override
  public final void onTaskComplete(int paramInt)
  {
    setState(this.item.m);
    this.item.k(this.item.m);
    this.item.s().h();
  }
}
