/*
 * Supplies the number of messages per chat page. The value is read from the downgrade
 * configuration under the chat_page_size key, and 20 is used when it is absent or unparsable.
 * getInstance hands out one shared instance.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

public class PageSizeManager {

  public static final String CHAT_PAGE_SIZE = "chat_page_size";
  public static PageSizeManager sInstance;
  public static final String TAG = "PageSizeManager";

  /**
   * Creates the shared instance lazily on first call, inside a lock held on
   * MessageDataProviderBuilder's class object.
   */
  public static PageSizeManager getInstance() {
    if (sInstance == null) {
      synchronized (MessageDataProviderBuilder.class) {
        sInstance = new PageSizeManager();
      }
    }
    return sInstance;
  }

  /**
   * 这里获取消息分页条数
   */
  public int getChatPageSize() {
    // The empty default sends a missing key into the isEmpty branch below.
    String chatPageSize = ConfigCenterManager.getDownGradeConfig(CHAT_PAGE_SIZE, "");
    MessageLog.e(TAG, " getChatPageSize " + chatPageSize);

    if (TextUtils.isEmpty(chatPageSize)) {
      return 20;
    }
    int pageSize = 20;
    // A value that is not a whole number, such as "abc", throws here and pageSize keeps 20, while
    // "30" gives 30. The value is not range checked, so "0" or "-5" are returned as they are.
    try {
      pageSize = Integer.parseInt(chatPageSize);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pageSize;
  }

}
