package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

/**
 * One recommended item of a brand card: its title, tip title, image and the url it opens.
 */
public class OfficialRecommandItem implements Serializable {

    public static final long serialVersionUID = 1L;

    public String title;

    public String tipTitle;

    public String imageUrl;

    public String actionUrl;
}
