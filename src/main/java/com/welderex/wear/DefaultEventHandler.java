package com.welderex.wear;

/**
 * Final; every event reaches the controller unchanged.
 */
public final class DefaultEventHandler extends BaseEventHandler {
    public DefaultEventHandler(DeviceController deviceController) {
        super(deviceController);
    }

    @Override
    protected void handleEvent(DeviceEvent event) {
        // no additional processing, the event goes straight to the controller
        controller.dispatch(event);
    }
}
