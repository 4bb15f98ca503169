/*
 * Resolves an address code from the device location. syncAddress registers a LocationEvent
 * listener on the default bus; each event builds request params from the last known LocationInfo
 * and the device's IPv4 address, calls AddressCodeApi on the io scheduler and handles the outcome
 * on the main thread. On success the code is stored in UserInfo and an AddressCodeChangedEvent is
 * posted; on any error the event carries a fixed fallback address and UserInfo is left alone.
 * Listeners therefore get one AddressCodeChangedEvent per location update either way.
 */
package app.home.startup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.main.AddressCodeChangedEvent;
import com.alibaba.wireless.user.UserInfo;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.event2.EventBus2;
import app.location.LocationEvent;
import app.location.LocationHelper;
import app.location.LocationInfo;
import app.rx.DefaultErrorSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddressSync {

    public void syncAddress() {
        EventBus2.getDefault().subscribe3(LocationEvent.class, new DefaultErrorSubscriber<LocationEvent>() {
            @Override
            public void onNext(LocationEvent event) {
                super.onNext(event);
                // The event's own content is not read; the last cached LocationInfo is used
                // instead, and when it is null only the IP is sent.
                LocationInfo info = LocationHelper.getLastInfo();
                final JSONObject params = new JSONObject();
                if (info != null) {
                    JSONObject address = new JSONObject();
                    address.put("area", info.getDistrict());
                    address.put("city", info.getCity());
                    address.put("province", info.getProvince());
                    address.put("street", info.getStreet());
                    // The district goes under the "area" key, and the nested object is sent as
                    // addressParam.
                    params.put("addressParam", address);
                    params.put("ip", getLocalIp());
                } else {
                    params.put("ip", getLocalIp());
                }
                new AddressCodeApi().requestAddressCode(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AddressCodeChangedEvent.DetailAddress>() {
                        @Override
                        public void call(AddressCodeChangedEvent.DetailAddress address) {
                            // The code is stored before the event is posted, so handlers that read
                            // UserInfo see the new value.
                            new UserInfo().setAddressCodePath(address.addressCode);
                            EventBus2.getDefault().post2(AddressCodeChangedEvent.class, new AddressCodeChangedEvent(address));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The fallback address is only posted, not saved, so the stored
                            // address code keeps its previous value.
                            EventBus2.getDefault().post2(AddressCodeChangedEvent.class,
                                new AddressCodeChangedEvent(new AddressCodeChangedEvent.DetailAddress("000000", "全国")));
                        }
                    });
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public String getLocalIp() {
        String ip = "";
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (ip.isEmpty() && en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses yields "".
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }

                    // Only this exact text is skipped as loopback.
                    if ("127.0.0.1".equals(inetAddress.getHostAddress())) {
                        continue;
                    }

                    ip = inetAddress.getHostAddress();
                    // This break leaves only the inner loop; the outer loop stops once an
                    // address has been chosen.
                    break;
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
