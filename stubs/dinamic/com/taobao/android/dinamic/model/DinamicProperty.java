package com.taobao.android.dinamic.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Dinamic's parsed view attributes (com.taobao.android.dinamic): fixed values, and
 * the expressions still to be bound to data.
 */
public class DinamicProperty {

    public Map<String, Object> fixedProperty = new HashMap<>();
    public Map<String, String> dinamicProperty = new HashMap<>();
}
