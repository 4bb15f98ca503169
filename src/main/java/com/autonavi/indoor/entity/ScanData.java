package com.autonavi.indoor.entity;

/**
 * One BLE or Wi-Fi scan entry, stamped with the time it was taken.
 */
public class ScanData
{
  public long time_;
}
