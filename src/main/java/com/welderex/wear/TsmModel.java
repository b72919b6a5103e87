package com.welderex.wear;

import com.miui.tsmclient.model.BaseModel;

/**
 * Abstract subclass of the tsmclient BaseModel that adds no members.
 */
public abstract class TsmModel extends BaseModel{
}
