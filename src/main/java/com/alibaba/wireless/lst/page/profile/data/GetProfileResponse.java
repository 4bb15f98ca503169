/*
 * Parse target for the profile response; its data field is what the loader emits.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class GetProfileResponse {
    public ProfileModel data;
}
