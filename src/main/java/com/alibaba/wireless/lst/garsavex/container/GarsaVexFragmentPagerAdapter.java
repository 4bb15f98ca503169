/*
 * Feeds a view pager one GarsaVexFragment per entry in a list of JSON items. Each item holds a
 * template path under "tpl" and optional data under "data". addPage appends such an item at
 * runtime and notifies the pager.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * tiny page fragment adapter
 */
public class GarsaVexFragmentPagerAdapter extends FragmentPagerAdapter {

  /**
   * Shared with callers through the constructor and getItems; changes made outside addPage reach
   * the pager only after a notifyDataSetChanged call.
   */
  public ArrayList<JSONObject> items;


  public GarsaVexFragmentPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public GarsaVexFragmentPagerAdapter(FragmentManager fm, ArrayList<JSONObject> items) {
    super(fm);
    this.items =  items;
  }

  public void addPage(String tpl, JSONObject data) {
    if (items == null) {
      items = new ArrayList<>();
    }
    JSONObject item = new JSONObject();
    item.put("tpl", tpl);
    if (data != null) {
      item.put("data", data);
    }
    items.add(item);

    notifyDataSetChanged();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  @Override
  public Fragment getItem(int i) {
    // Fragments are built only when the pager asks for a position, and items is non-null whenever
    // getCount has returned more than 0.
    JSONObject item = items.get(i);
    String tpl = item.getString("tpl");
    JSONObject data = item.getJSONObject("data");
    return GarsaVexFragment.newInstance(tpl, data);
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  public ArrayList<JSONObject> getItems() {
    return items;
  }
}
