/*
 * Item state built with code 7 around the given aw object. Cancel calls item.t(). Execute applies
 * item.g's state, resets the complete code to 0, then calls k and s().h() in that order.
 */
package com.welderex.wear;

public final class CompleteCodeTask extends ItemState {

    public CompleteCodeTask(com.amap.api.col._3sl.aw city) {
        super(7, city);
    }

    @Override
    public final void cancel() {
        item.t();
    }

    @Override
    public final void execute() {
        applyState(item.g);
        item.setCompleteCode(0);
        item.k(item.g);
        item.s().h();
    }
}
