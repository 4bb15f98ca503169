package com.taobao.message.lab.comfrm.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a component renders: its own view data, its named children and its list items.
 */
public class ViewObject {
    public Map<String, ViewObject> child = new HashMap<String, ViewObject>();
    public List<ViewObject> dynamicChild = new ArrayList<ViewObject>();
}
