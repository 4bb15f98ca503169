package com.autonavi.indoor.entity;

/**
 * One barometer sample: pressure at a time.
 */
public class PressData
{
  public long mTime;
  public double mPressure;

  public PressData(long time, double pressure)
  {
    this.mTime = time;
    this.mPressure = pressure;
  }
}
