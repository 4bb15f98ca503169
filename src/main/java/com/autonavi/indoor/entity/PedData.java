package com.autonavi.indoor.entity;

/**
 * One pedometer sample: steps and heading angle at a time.
 */
public class PedData
{
  public long mTime;
  public int mStep;
  public double mAngle;

  public PedData(long time, int step, double angle)
  {
    this.mTime = time;
    this.mStep = step;
    this.mAngle = angle;
  }
}
