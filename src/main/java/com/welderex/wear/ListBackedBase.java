/*
 * Abstract base whose no-argument constructor passes two null lists to DataSetBase.
 */
package com.welderex.wear;

import java.util.List;

public abstract class ListBackedBase
    extends DataSetBase
{
  protected ListBackedBase()
  {
    super((List) null, (List) null);
  }
}
