/*
 * Models a message with four optional scalar fields and one repeated string field, and each scalar
 * has a has-flag that its setter turns on. The static parsers build a new instance and fill it tag
 * by tag through mergeFields. writeFields emits only the scalars that are set and then every item,
 * while getSerializedSize adds up the matching sizes and caches the total for getCachedSize.
 * Setters and addItem return this so calls can be chained.
 */
package com.welderex.wear;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PushPayload extends ProtoMessage
{
  /**
   * -1 marks the size as not yet computed, and getCachedSize computes it on demand while the value
   * is negative.
   */
  private int cachedSize = -1;
  /**
   * Starts as the immutable empty list; while the list is empty, addItem replaces it with an
   * ArrayList, because adding to the empty list would throw.
   */
  private List items = Collections.emptyList();
  private boolean hasOrder;
  private boolean hasEnabled;
  private boolean enabled = false;
  private int order = 0;
  private boolean hasFlag;
  private boolean hasCode;
  private int code = 0;
  private boolean flag = false;

  public static PushPayload parseFromBytes(byte[] paramArrayOfByte)
    throws com.xiaomi.push.d
  {
    return (PushPayload)new PushPayload().parseFrom(paramArrayOfByte);
  }

  public static PushPayload parseFrom(com.xiaomi.push.b paramb)
    throws IOException
  {
    return new PushPayload().mergeFields(paramb);
  }

  public boolean hasEnabled()
  {
    return this.hasEnabled;
  }

  @Override
  public int getCachedSize()
  {
    if (this.cachedSize < 0)
      getSerializedSize();
    return this.cachedSize;
  }

  @Override
  public void writeFields(com.xiaomi.push.c paramc)
    throws IOException
  {
    // Scalars are written by field number 1 to 4, and only when their has-flag is set, so an unset
    // field is left out rather than written as 0 or false.
    if (hasCode())
      paramc.M(1, getCode());
    if (hasFlag())
      paramc.y(2, getFlag());
    if (hasOrder())
      paramc.t(3, getOrder());
    if (hasEnabled())
      paramc.y(4, getEnabled());
    Iterator localIterator = getItems().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      paramc.x(5, str);
    }
  }

  @Override
  public int getSerializedSize()
  {
    int i = 0;
    if (hasCode())
      i += com.xiaomi.push.c.H(1, getCode());
    if (hasFlag())
      i += com.xiaomi.push.c.h(2, getFlag());
    if (hasOrder())
      i += com.xiaomi.push.c.c(3, getOrder());
    if (hasEnabled())
      i += com.xiaomi.push.c.h(4, getEnabled());
    // j holds only the item payload sizes, and the 1 * size term adds one tag byte per item; e.g.
    // two items adding 4 each via l() give 8 + 2 = 10 on top of i.
    int j = 0;
    Iterator localIterator = getItems().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      j += com.xiaomi.push.c.l(str);
    }
    return this.cachedSize = i + j + 1 * getItems().size();
  }

  public PushPayload setCode(int paramInt)
  {
    this.hasCode = true;
    this.code = paramInt;
    return this;
  }

  @Override
  public PushPayload mergeFields(com.xiaomi.push.b paramb)
    throws IOException
  {
    // Each case value is the field number times 8 plus the wire type, e.g. 42 = 5 * 8 + 2 for
    // items, and tag 0 ends the message; a repeated scalar tag overwrites the earlier value, while
    // each item tag appends one more item.
    while (true)
    {
      int i = paramb.b();
      switch (i)
      {
      case 0:
        return this;
      case 8:
        setCode(paramb.u());
        break;
      case 16:
        setFlag(paramb.l());
        break;
      case 24:
        setOrder(paramb.p());
        break;
      case 32:
        setEnabled(paramb.l());
        break;
      case 42:
        addItem(paramb.h());
        break;
      // Unrecognised tags go to parseUnknownField, and when it returns false, parsing stops and
      // returns the fields read so far.
      default:
        if (parseUnknownField(paramb, i))
          break;
        return this;
      }
    }
  }

  /**
   * Rejects null before touching the list, so a failed call leaves items unchanged.
   */
  public PushPayload addItem(String paramString)
  {
    if (paramString == null)
      throw new NullPointerException();
    if (this.items.isEmpty())
      this.items = new ArrayList();
    this.items.add(paramString);
    return this;
  }

  public PushPayload setFlag(boolean paramBoolean)
  {
    this.hasFlag = true;
    this.flag = paramBoolean;
    return this;
  }

  public List getItems()
  {
    return this.items;
  }

  public boolean hasCode()
  {
    return this.hasCode;
  }

  public PushPayload setOrder(int paramInt)
  {
    this.hasOrder = true;
    this.order = paramInt;
    return this;
  }

  public PushPayload setEnabled(boolean paramBoolean)
  {
    this.hasEnabled = true;
    this.enabled = paramBoolean;
    return this;
  }

  public boolean getFlag()
  {
    return this.flag;
  }

  public int getCode()
  {
    return this.code;
  }

  public boolean hasFlag()
  {
    return this.hasFlag;
  }

  public int getOrder()
  {
    return this.order;
  }

  public boolean hasOrder()
  {
    return this.hasOrder;
  }

  public int getItemCount()
  {
    return this.items.size();
  }

  public boolean getEnabled()
  {
    return this.enabled;
  }
}
