/*
 * Plain holder for one successful fix, with every value stored as a String; LocationHelper's
 * listener fills it field by field.
 */
package app.location;

public class LocationInfo {
    /**
     * Coordinates, accuracy and time hold String.valueOf text of the SDK's numbers; the other
     * fields hold the SDK's address strings as returned.
     */
    public String longitude;
    public String latitude;
    public String accuracy;
    public String time;
    public String provider;
    public String province;
    public String city;
    public String district;
    public String address;
    public String street;
    public String adCode;


    /**
     * All fields start null. LocationHelper.lastInfo begins as such an empty instance until the
     * first successful fix.
     */
    public LocationInfo(){

    }

    /**
     * accuracy, time, provider, address and adCode have setters but no getters, so read them
     * through the public fields.
     */
    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setAdCode(String adCode){
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }
}
