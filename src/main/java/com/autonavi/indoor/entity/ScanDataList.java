/*
 * Keeps BLE and Wi-Fi scan samples in two lists and prunes or clears both lists together.
 */
package com.autonavi.indoor.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanDataList
{
  public List<ScanData> ble_scan_list = new ArrayList<ScanData>();
  public List<ScanData> wifi_scan_list = new ArrayList<ScanData>();

  public boolean isEmpty()
  {
    return (this.ble_scan_list.isEmpty()) && (this.wifi_scan_list.isEmpty());
  }

  /**
   * Removal includes the cutoff: a sample whose time_ equals time is dropped too. Each list is
   * walked with its own iterator so that elements can be removed during the loop.
   */
  public void removeDataBefore(long time)
  {
    Iterator<ScanData> bleIterator = this.ble_scan_list.iterator();
    while (bleIterator.hasNext())
    {
      if (bleIterator.next().time_ <= time)
        bleIterator.remove();
    }
    Iterator<ScanData> wifiIterator = this.wifi_scan_list.iterator();
    while (wifiIterator.hasNext())
    {
      if (wifiIterator.next().time_ <= time)
        wifiIterator.remove();
    }
  }

  public void reset()
  {
    this.ble_scan_list.clear();
    this.wifi_scan_list.clear();
  }
}
