package app.ui;

import android.text.TextUtils;

import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.service3.ServiceManager;

/**
 * The delivery address the shop pages send with their requests, read from the signed-in user's
 * address code path (codes from province down, comma separated). With no user or no path the
 * default code stands.
 */
public class AddressManager {
    public static AddressManager instance;

    public static synchronized AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    public final UserInfo userInfo() {
        UserManager userManager = ServiceManager.get(UserManager.class);
        return userManager == null ? null : userManager.getUserInfo();
    }

    /**
     * The whole path as the user info holds it, or the default code.
     */
    public String getDefaultAddress() {
        UserInfo info = userInfo();
        String path = info == null ? null : info.getAddressCodePath();
        return TextUtils.isEmpty(path) ? UserInfo.DEFAULT_ADDRESS_CODE : path;
    }

    /**
     * The most precise code of the path: its last part.
     */
    public String getAddressCode() {
        String path = getDefaultAddress();
        String[] parts = path.split(",");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(parts[i].trim())) {
                return parts[i].trim();
            }
        }
        return UserInfo.DEFAULT_ADDRESS_CODE;
    }

    /**
     * The whole code path, as the requests that take all address levels send it.
     */
    public String getAddressCodes() {
        return getDefaultAddress();
    }

    public String getAddressCodeList() {
        return getDefaultAddress();
    }

    public String getAddrCode() {
        return getAddressCode();
    }

    /**
     * True while no address has been chosen (only the default code is known).
     */
    public boolean isAddressHidden() {
        return UserInfo.DEFAULT_ADDRESS_CODE.equals(getAddressCode());
    }

    /**
     * Adding to the cart needs a signed-in user.
     */
    public boolean isCartEnabled() {
        UserManager userManager = ServiceManager.get(UserManager.class);
        return userManager != null && userManager.isLogin();
    }

    /** The detail page's name for isCartEnabled. */
    public boolean isCartVisible() {
        return isCartEnabled();
    }

    /** The detail page's name for isAddressHidden. */
    public boolean isRestricted() {
        return isAddressHidden();
    }

    public boolean isLoggedIn() {
        return isCartEnabled();
    }

    /**
     * True while no delivery address in the country is known (only the default code), so the
     * shop cannot deliver to the user yet.
     */
    public boolean isOverseas() {
        return isAddressHidden();
    }

    /**
     * The minimum order amount applies to a chosen delivery address.
     */
    public boolean isGmvEnabled() {
        return !isAddressHidden();
    }

    /**
     * The cart is hidden while adding to it is not possible.
     */
    public boolean isCartHidden() {
        return !isCartEnabled();
    }

    /**
     * True once an address has been chosen (a code other than the default is known).
     */
    public boolean hasAddress() {
        return !isAddressHidden();
    }

    /**
     * The delivery address the offer is priced and sold for: the address code path that the shop
     * pages send with their requests (the default code while no address is known).
     */
    public String getAddressId() {
        return getDefaultAddress();
    }

    /**
     * A signed-in user must have settled as a retailer (入驻) before buying.
     */
    public boolean isAddressRequired() {
        return isLoggedIn();
    }

    /** The SKU summary's name for isAddressRequired. */
    public boolean isEnrollRequired() {
        return isAddressRequired();
    }

    /**
     * True once the signed-in user has settled as a retailer (the account's LST authentication).
     */
    public boolean isAddressExempt() {
        UserInfo info = isLoggedIn() ? userInfo() : null;
        return info != null && Boolean.TRUE.equals(info.lstAuth);
    }

    /** The SKU summary's name for isAddressExempt. */
    public boolean isEnrolled() {
        return isAddressExempt();
    }

    /** The bottom panel's name for isAddressExempt. */
    public boolean isFreeAddress() {
        return isAddressExempt();
    }

    /**
     * Signs the user in and then opens the uri (nothing is opened if the sign-in does not succeed).
     */
    public void navigate(String uri) {
        app.account2.AddressManager.getInstance().openUriAfterLogin(uri);
    }

    /** The more menu's name for navigate. */
    public void login(String uri) {
        navigate(uri);
    }
}
