package com.taobao.walle.datacollector.collector;

/**
 * Saver of motion sensor data (accelerometer, gyroscope).
 */
public class WADataCollectorProtoDBSensor extends WADataCollectorProtoDBBase {
}
