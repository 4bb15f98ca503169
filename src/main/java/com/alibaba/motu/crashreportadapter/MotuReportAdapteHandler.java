/*
 * Converts an adapter exception record into a BizErrorModule and sends it through
 * BizErrorReporter, but only if AdapterConfig's sampling allows that business type. adapter is the
 * entry point; it ignores anything other than AdapterExceptionModule and swallows any exception
 * raised during conversion or sending.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.crashreportadapter.module.AdapterBase;
import com.alibaba.motu.crashreportadapter.utils.CommonUtils;

public class MotuReportAdapteHandler
{
  public void adapter(Context paramContext, AdapterBase paramAdapterBase)
  {
    try
    {
      // Other AdapterBase subtypes and null are silently dropped.
      if ((paramAdapterBase != null) && ((paramAdapterBase instanceof AdapterExceptionModule))) {
        sendBizError(paramContext, (AdapterExceptionModule)paramAdapterBase);
      }
      return;
    }
    catch (Exception localException) {}
  }
  
  public void sendBizError(Context paramContext, AdapterExceptionModule paramAdapterExceptionModule)
  {
    String businessType;
    // The enum business type wins, and its string form becomes the sampling key.
    // customizeBusinessType is used only when the enum is absent, and with neither present nothing
    // is sent.
    if (paramAdapterExceptionModule.businessType != null) {
      businessType = paramAdapterExceptionModule.businessType.toString();
    } else {
      businessType = null;
    }
    if (businessType == null) {
      businessType = paramAdapterExceptionModule.customizeBusinessType;
    }
    if (businessType == null) {
      return;
    }
    // Sampling happens before any field is copied, so refused reports cost no conversion.
    if (!AdapterConfig.getInstance().canSendData(paramContext, businessType).booleanValue()) {
      return;
    }
    BizErrorModule localBizErrorModule = new BizErrorModule();
    // The two AggregationType enums are matched by constant name, so valueOf throws if the names
    // differ. A null aggregationType also throws, and adapter swallows either exception, so the
    // report is dropped.
    localBizErrorModule.aggregationType = AggregationType.valueOf(paramAdapterExceptionModule.aggregationType.name());
    localBizErrorModule.businessType = CommonUtils.getBusinessType(paramAdapterExceptionModule);
    localBizErrorModule.exceptionCode = paramAdapterExceptionModule.exceptionCode;
    localBizErrorModule.exceptionId = paramAdapterExceptionModule.exceptionId;
    localBizErrorModule.exceptionDetail = paramAdapterExceptionModule.exceptionDetail;
    localBizErrorModule.exceptionVersion = paramAdapterExceptionModule.exceptionVersion;
    localBizErrorModule.thread = paramAdapterExceptionModule.thread;
    localBizErrorModule.throwable = paramAdapterExceptionModule.throwable;
    localBizErrorModule.exceptionArg1 = paramAdapterExceptionModule.exceptionArg1;
    localBizErrorModule.exceptionArg2 = paramAdapterExceptionModule.exceptionArg2;
    localBizErrorModule.exceptionArg3 = paramAdapterExceptionModule.exceptionArg3;
    localBizErrorModule.exceptionArgs = paramAdapterExceptionModule.exceptionArgs;
    BizErrorReporter.getInstance().send(paramContext, localBizErrorModule);
  }
}
