/*
 * Response wrapper whose model says whether the chat session is closed and holds the list of
 * flexible items to show.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

@Pojo
public class ChatResponseResult extends PojoParent{
    public Model model;

    @Pojo
    public static class Model {
        public boolean sessionClosed;
        public List<AbstractFlexibleItem> responseList;
    }
}
