/*
 * An exception describing a failed mtop call through its api name, return code and return message.
 * These are either passed in directly or copied from an MtopResponse. When no detail message
 * exists, getMessage falls back to a description of the stored response.
 */
package com.alibaba.mmc.app.update.rpc;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopErrorException
  extends Exception
{
  public String api;
  /**
   * Null unless a response was supplied; getMessage only builds its fallback text when this is
   * set.
   */
  public MtopResponse mtopResponse = null;
  public String retCode;
  public String retMsg;
  
  public MtopErrorException() {}
  
  public MtopErrorException(MtopResponse paramMtopResponse)
  {
    setMtopResponse(paramMtopResponse);
  }
  
  public MtopErrorException(MtopResponse paramMtopResponse, Throwable paramThrowable)
  {
    super(paramThrowable);
    setMtopResponse(paramMtopResponse);
  }
  
  public MtopErrorException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  public MtopErrorException(String api, String retCode, String retMsg)
  {
    this.api = api;
    this.retCode = retCode;
    this.retMsg = retMsg;
  }
  
  public String getApi()
  {
    return this.api;
  }
  
  /**
   * Exception(Throwable) already sets the detail message to the cause's string form, so the
   * response text appears only when there is no cause.
   */
  public String getMessage()
  {
    String message = super.getMessage();
    if (message == null && this.mtopResponse != null) {
      message = "Request mtop failed: " + this.mtopResponse.toString();
    }
    return message;
  }
  
  public MtopResponse getMtopResponse()
  {
    return this.mtopResponse;
  }
  
  public String getRetCode()
  {
    return this.retCode;
  }
  
  public String getRetMsg()
  {
    return this.retMsg;
  }
  
  public void setApi(String paramString)
  {
    this.api = paramString;
  }
  
  /**
   * A non-null response overwrites api, retCode and retMsg with its own values; null clears only
   * the response and keeps any earlier values.
   */
  public void setMtopResponse(MtopResponse paramMtopResponse)
  {
    this.mtopResponse = paramMtopResponse;
    if (paramMtopResponse != null)
    {
      setApi(paramMtopResponse.getApi());
      setRetCode(paramMtopResponse.getRetCode());
      setRetMsg(paramMtopResponse.getRetMsg());
    }
  }
  
  public void setRetCode(String paramString)
  {
    this.retCode = paramString;
  }
  
  public void setRetMsg(String paramString)
  {
    this.retMsg = paramString;
  }
}
