package app.profile.home;

import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

/**
 * Holds one of two outcomes: each constructor fills only its own field and leaves the other null.
 */
public class ProfileResult {
    public ProfileModel profile;
    public Throwable error;

    public ProfileResult(ProfileModel profile) {
        this.profile = profile;
    }
    public ProfileResult(Throwable error) {
        this.error = error;
    }
}
