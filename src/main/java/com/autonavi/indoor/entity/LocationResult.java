/*
 * Holds one indoor position estimate as public fields and converts it to three forms: an Android
 * Parcel, a compact big-endian byte array for lists, and a JSON string. Each form carries the same
 * nine fields, x, y, z, r, a, w, t, d and o, but in a different order, so every reader must match
 * its writer field for field. The fields bid, other_left, step_length_, zero_angle_ and
 * location_t_ travel in none of these forms, though toString prints bid. Results sort by w,
 * highest first.
 */
package com.autonavi.indoor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.autonavi.indoor.util.L;
import com.autonavi.indoor.util.MapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult
  implements Parcelable, Comparable<LocationResult>
{
  /**
   * Rebuilds each result through the Parcel constructor, so the read order there must follow
   * writeToParcel.
   */
  public static final Parcelable.Creator<LocationResult> CREATOR = new Parcelable.Creator<LocationResult>()
  {
    @Override
    public LocationResult createFromParcel(Parcel parcel)
    {
      return new LocationResult(parcel);
    }

    @Override
    public LocationResult[] newArray(int size)
    {
      return new LocationResult[size];
    }
  };
  public static final int OFFLINE = 1;
  public static final int ONLINE = 2;
  public String bid;
  public int z = 0;
  public double other_left;
  public float r = 0.0F;
  public float a = 0.0F;
  public int d = 0;
  public int o = 0;
  public double step_length_ = 0.0D;
  public long t = System.currentTimeMillis();
  public float w = 0.0F;
  public double x = 0.0D;
  public double y = 0.0D;
  public double zero_angle_ = 0.0D;
  public long location_t_ = 0L;

  public LocationResult()
  {
  }

  /**
   * Reads x, y, z, r, a, w, t, d, o, the same order writeToParcel writes; fields that are not read
   * keep their defaults, and t is overwritten.
   */
  public LocationResult(Parcel parcel)
  {
    this.x = parcel.readDouble();
    this.y = parcel.readDouble();
    this.z = parcel.readInt();
    this.r = parcel.readFloat();
    this.a = parcel.readFloat();
    this.w = parcel.readFloat();
    this.t = parcel.readLong();
    this.d = parcel.readInt();
    this.o = parcel.readInt();
  }

  /**
   * Null input gives an empty list. A truncated buffer makes a get call throw; the throwable is
   * logged and the results decoded before it are returned, so the list can hold fewer entries than
   * the count header says.
   */
  public static ArrayList<LocationResult> decode(byte[] bytes)
  {
    ArrayList<LocationResult> list = new ArrayList<LocationResult>();
    if (bytes == null)
      return list;
    try
    {
      ByteBuffer buffer = ByteBuffer.wrap(bytes);
      int count = buffer.getInt();
      for (int j = 0; j < count; j++)
      {
        LocationResult result = new LocationResult();
        result.x = buffer.getDouble();
        result.y = buffer.getDouble();
        // z is stored in two bytes, matching putShort in encocde.
        result.z = buffer.getShort();
        result.t = buffer.getLong();
        result.r = buffer.getFloat();
        result.w = buffer.getFloat();
        result.a = buffer.getFloat();
        result.d = buffer.getInt();
        result.o = buffer.getInt();
        list.add(result);
      }
    }
    catch (Throwable throwable)
    {
      L.d(throwable);
    }
    return list;
  }

  public static byte[] encocde(ArrayList<LocationResult> list)
  {
    // 4-byte count header followed by up to 48 bytes per result
    ByteBuffer buffer = ByteBuffer.allocate(4 + 48 * list.size());
    buffer.putInt(list.size());
    for (LocationResult result : list)
    {
      buffer.putDouble(result.x);
      buffer.putDouble(result.y);
      buffer.putShort((short)result.z);
      buffer.putLong(result.t);
      buffer.putFloat(result.r);
      buffer.putFloat(result.w);
      buffer.putFloat(result.a);
      buffer.putInt(result.d);
      buffer.putInt(result.o);
    }
    // position() counts the bytes actually written, 4 plus 46 per result (8+8+2+8+4+4+4+4+4); for
    // two results that is 96 of the 100 allocated.
    return MapUtils.copyOf(buffer.array(), buffer.position());
  }

  /**
   * Orders by w descending.
   */
  @Override
  public int compareTo(LocationResult other)
  {
    // With this.w = 0.9 and other.w = 0.5, Float.compare(0.5, 0.9) is negative, so the higher w
    // sorts first.
    return Float.compare(other.w, this.w);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * On a JSONException, such as from a NaN or infinite value, the error is logged and the keys
   * already put are returned.
   */
  public String toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("x", this.x);
      json.put("y", this.y);
      json.put("z", this.z);
      json.put("r", this.r);
      json.put("a", this.a);
      json.put("w", this.w);
      json.put("t", this.t);
      json.put("d", this.d);
      json.put("o", this.o);
    }
    catch (JSONException e)
    {
      L.d(e);
    }
    return json.toString();
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder().append(DateFormat.format("yyyy-MM-dd HH:mm:ss", this.t)).append(" Result: ").append(this.bid).append(", ").append(this.d).append(", ").append(this.z).append(" Floor (").append(this.x).append(",").append(this.y).append("), ").append(this.r).append(", ").append(this.a).append(", ").append(this.w).append(", ").append(this.t).append(", ");
    // Maps o through the ONLINE and OFFLINE codes; any other value prints Unknown.
    String state = this.o == 2 ? "Online" : this.o == 1 ? "Offline" : "Unknown";
    return builder.append(state).toString();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeDouble(this.x);
    parcel.writeDouble(this.y);
    parcel.writeInt(this.z);
    parcel.writeFloat(this.r);
    parcel.writeFloat(this.a);
    parcel.writeFloat(this.w);
    parcel.writeLong(this.t);
    parcel.writeInt(this.d);
    parcel.writeInt(this.o);
  }
}
