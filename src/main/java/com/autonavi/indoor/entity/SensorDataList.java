/*
 * Buffers pedometer step and heading samples and pressure samples in two timed lists. The Add
 * methods fill them, and they are trimmed by time or cleared together. The getters return the live
 * lists, so changes made through them alter this object.
 */
package com.autonavi.indoor.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorDataList
{
  public List<PedData> odo_list = new ArrayList<PedData>();
  public List<PressData> press_list = new ArrayList<PressData>();

  public void AddPress(long time, double pressure)
  {
    this.press_list.add(new PressData(time, pressure));
  }

  public void AddStepAngle(long time, int step, double angle)
  {
    this.odo_list.add(new PedData(time, step, angle));
  }

  public List<PedData> GetOdoList()
  {
    return this.odo_list;
  }

  public List<PressData> GetPressList()
  {
    return this.press_list;
  }

  public int GetSensorLength()
  {
    return this.odo_list.size() + this.press_list.size();
  }

  /**
   * Reads only index 0 of each list and returns the smaller time, or -1 when both lists are empty.
   * For example, odo starting at 1000 and press at 800 gives 800.
   */
  public long GetStartTime()
  {
    long l = -1L;
    if (this.odo_list.size() > 0)
      l = this.odo_list.get(0).mTime;
    if (this.press_list.size() > 0)
    {
      if (l < 0L)
        l = this.press_list.get(0).mTime;
      else
        l = Math.min(this.press_list.get(0).mTime, l);
    }
    return l;
  }

  /**
   * Drops every sample whose mTime is at or before the cutoff from both lists.
   */
  public void RemoveDataBefore(long time)
  {
    Iterator<PedData> odoIterator = this.odo_list.iterator();
    while (odoIterator.hasNext())
    {
      if (odoIterator.next().mTime <= time)
        odoIterator.remove();
    }
    Iterator<PressData> pressIterator = this.press_list.iterator();
    while (pressIterator.hasNext())
    {
      if (pressIterator.next().mTime <= time)
        pressIterator.remove();
    }
  }

  public void reset()
  {
    this.odo_list.clear();
    this.press_list.clear();
  }
}
