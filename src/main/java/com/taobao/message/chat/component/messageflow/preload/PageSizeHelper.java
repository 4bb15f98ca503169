/*
 * Looks up the chat page size for a business type in the config center and falls back to 20 when
 * the value is missing, negative or unparsable.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

public class PageSizeHelper {
  public static PageSizeHelper sInstance;
  public static final String TAG = "PageSizeHelper";

  /**
   * Creates the shared instance on the first call that finds it null.
   */
  public static PageSizeHelper getInstance() {
    if (sInstance == null) {
      synchronized (MessageDataProviderBuilder.class) {
        sInstance = new PageSizeHelper();
      }
    }
    return sInstance;
  }

  public static final String  CHAT_PAGE_SIZE = "chat_page_size";

  /**
   * The key is "chat_page_size_" followed by the degraded business type of the parsed bizType. A
   * value of "30" returns 30 and "0" returns 0. An empty value, "-5", or a non-numeric value or
   * bizType returns 20, with parse failures caught and logged.
   */
  public int getChatPageSize(String bizType){
    try{
        String config = ConfigCenterManager.getDataConfig(CHAT_PAGE_SIZE+"_"+PageConfigManager.getDegradeBizType(Integer.parseInt(bizType)), "");
      MessageLog.e(TAG," getChatPageSize "+config );
      if (TextUtils.isEmpty(config)){
        return 20;
      }
      int pageSize = Integer.parseInt(config);
      if (pageSize>=0){
        return pageSize;
      }else{
        return 20;
      }
    }catch (Exception e){
      e.printStackTrace();
      MessageLog.e(TAG," bizType "+bizType );
    }

    return 20;
  }
}
