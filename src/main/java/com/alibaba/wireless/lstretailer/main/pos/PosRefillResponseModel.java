/*
 * Shape of the POS refill list response. The activity reads categoryList and
 * data.selectedCategoryId to build the tabs on the first page, and passes offerList on for every
 * page.
 */
package com.alibaba.wireless.lstretailer.main.pos;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class PosRefillResponseModel {

  public Model model;

  @Pojo
  public static class Model {
    /**
     * Each CategoryInfo gives the tab name and id along with recReason and scm strings.
     */
    public List<CategoryInfo> categoryList;
    /**
     * Offers stay as raw JSON because PelriTo templates render them directly.
     */
    public List<JSONObject> offerList;
    public SelectedCategory data;

  }

  @Pojo
  public static class CategoryInfo {
    public String name;
    public String id;
    public String recReason;
    public String scm;
  }

  @Pojo
  public static class SelectedCategory {
    public String selectedCategoryId;
  }
}
