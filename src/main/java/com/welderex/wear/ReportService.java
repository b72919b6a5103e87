/*
 * Declares a data report call that may throw InterruptedException and a string-to-boolean parse
 * that may throw JSONException.
 */
package com.welderex.wear;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportService {
  public DataReportResult reportData(DataReportRequest request) throws InterruptedException;

  public boolean parseFlag(String input) throws JSONException;
}
