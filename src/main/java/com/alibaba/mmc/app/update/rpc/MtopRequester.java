/*
 * Builds and starts one mtop request from its configured data object, HTTP method, headers and
 * business extension. The caller's listener is wrapped so that, on success, it receives the
 * response data already parsed into the configured class or type, or kept as the raw JSON string.
 * Configure the fields (or use create for a class-bound instance) before calling request, since
 * request reads them all at that moment.
 */
package com.alibaba.mmc.app.update.rpc;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.app.update.log.MLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Type;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopRequester<T>
{
  /**
   * Fixes the response class at construction, so the parsing target needs no separate setter.
   */
  public static class ClassBoundRequester<ST>
    extends MtopRequester<ST>
  {
    public ClassBoundRequester(Class<ST> paramClass)
    {
      this.responseClass = paramClass;
    }
  }
  
  /**
   * Sits between mtop and the caller's listener: logs errors and replaces the success payload with
   * a freshly parsed object, or with the raw data string when that was requested.
   */
  public static class IRemoteListenerWrapper<T>
    implements IRemoteBaseListener
  {
    public Class<T> clazz;
    public IRemoteBaseListener listener = null;
    public boolean requestOriginDataString;
    public Type type;
    
    /**
     * clazz takes priority over type when both are given, and the flag skips parsing entirely.
     */
    public IRemoteListenerWrapper(Class<T> paramClass, Type paramType, IRemoteBaseListener paramIRemoteBaseListener, boolean paramBoolean)
    {
      this.clazz = paramClass;
      this.type = paramType;
      this.listener = paramIRemoteBaseListener;
      this.requestOriginDataString = paramBoolean;
    }
    
    /**
     * Errors are logged, then passed through unchanged, with no parsing.
     */
    public void onError(int paramInt, MtopResponse paramMtopResponse, Object paramObject)
    {
      MLog.logError("MtopRequester", "Request mtop api encountered error! %1$s", new Object[] { paramMtopResponse });
      if (this.listener != null) {
        this.listener.onError(paramInt, paramMtopResponse, paramObject);
      }
    }
    
    @SuppressLint({"CheckResult"})
    public void onSuccess(int paramInt, MtopResponse paramMtopResponse, BaseOutDo paramBaseOutDo, Object paramObject)
    {
      if (this.listener != null)
      {
        // The body is taken from the response's data JSON object, so success handling depends on
        // that object being present.
        String str = paramMtopResponse.getDataJsonObject().toString();
        MLog.logInfo("IRemoteListenerWrapper.onSuccess", " api = " + paramMtopResponse.getApi() + "\n data=" + str);
        // A Class is itself a Type, so either one can drive fastjson; e.g. clazz = Foo.class
        // parses into Foo, while a null clazz uses the generic type instead.
        Type localType = this.clazz == null ? this.type : this.clazz;
        // With requestOriginDataString true, a body {"a":1} is delivered as the string "{\"a\":1}"
        // rather than as an object.
        final Object localObject = this.requestOriginDataString ? str : JSON.parseObject(str, localType);
        // The caller receives this wrapper, so getData returns the parsed object (or the data
        // string when requested) rather than the raw response data.
        BaseOutDo local1 = new BaseOutDo()
        {
          public Object getData()
          {
            return localObject;
          }
        };
        this.listener.onSuccess(paramInt, paramMtopResponse, local1, paramObject);
      }
    }
    
    public void onSystemError(int paramInt, MtopResponse paramMtopResponse, Object paramObject)
    {
      MLog.logError("MtopRequester", "Request mtop api encountered system error! %1$s", new Object[] { paramMtopResponse });
      if (this.listener != null) {
        this.listener.onSystemError(paramInt, paramMtopResponse, paramObject);
      }
    }
  }
  
  /**
   * Convenience factory: MtopRequester.create(Foo.class) yields a requester whose successes parse
   * into Foo.
   */
  public static <C> MtopRequester<C> create(Class<C> paramClass)
  {
    return new ClassBoundRequester<>(paramClass);
  }
  
  /**
   * When true, the listener receives the unparsed data JSON string instead of a typed object.
   */
  public boolean requestOriginDataString = false;
  public JSONObject bizExt;
  public IMTOPDataObject dataObject;
  public HashMap<String, String> headers;
  /**
   * Defaults to POST unless changed before request.
   */
  public MethodEnum method = MethodEnum.POST;
  public Class<T> responseClass;
  public Type responseType;
  
  public MtopRequester<T> setDataObject(IMTOPDataObject paramIMTOPDataObject)
  {
    this.dataObject = paramIMTOPDataObject;
    return this;
  }
  
  /**
   * Each call builds a fresh MtopBusiness from the current fields and a fresh wrapper, so one
   * requester can be reused after changing its fields.
   */
  public void request(Context paramContext, IRemoteBaseListener paramIRemoteBaseListener)
  {
    Mtop localMtop = Mtop.instance(null, paramContext);
    MtopBusiness localMtopBusiness = MtopBusiness.build(localMtop, this.dataObject);
    localMtopBusiness.reqMethod(this.method);
    // Headers are only attached when at least one entry exists; a null or empty map sends none.
    if ((this.headers != null) && (this.headers.size() != 0)) {
      localMtopBusiness.headers(this.headers);
    }
    IRemoteListener localIRemoteListener = new IRemoteListenerWrapper(this.responseClass, this.responseType, paramIRemoteBaseListener, this.requestOriginDataString);
    // The wrapper is registered before startRequest, so every callback for this request goes
    // through it.
    localMtopBusiness.registerListener(localIRemoteListener);
    // Timeouts are 5000 ms to connect and 15000 ms for socket reads.
    localMtopBusiness.setConnectionTimeoutMilliSecond(5000);
    localMtopBusiness.setSocketTimeoutMilliSecond(15000);
    // The business extension is sent as its JSON string form, and only when it has entries.
    if ((this.bizExt != null) && (!this.bizExt.isEmpty())) {
      localMtopBusiness.setReqBizExt(this.bizExt.toJSONString());
    }
    localMtopBusiness.startRequest();
  }
}
