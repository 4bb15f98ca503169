/*
 * Reply of the upgrade query as an MTOP data object; the handler reads model to decide whether the
 * dialog shows, what it says and which buttons it has.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverUpgradeData implements IMTOPDataObject {

    public DeliverUpgradeModel model;

    public String httpStatusCode;

    @Pojo
    public static class DeliverUpgradeModel {
        public String nick;

        /**
         * Defaults to empty, so code comparisons and the label lookup see a non-null value when
         * the reply omits it.
         */
        public String code = "";

        public String url;

        public ReceiveAddress receiveAddress;

        public ParseAddress parseAddress;

        public String title;

        /**
         * When true, the handler shows nothing for this reply.
         */
        public boolean status;

        public ArrayList<String> content;

        /**
         * String flags compared as text: display "false" and allowclose "true"; expiredTime is a
         * number string parsed to epoch millis.
         */
        public String display;

        public String expiredTime;

        public String allowclose;

        @Pojo
        public static class ReceiveAddress{
            public String province;

            public String provinceCode;

            public String city;

            public String cityCode;

            public String area;

            public String areaCode;

            public String street;
        }

        @Pojo
        public static class ParseAddress{
            public String name;

            /**
             * Empty defaults, unlike name and phone, which stay null and are sent as null when
             * empty.
             */
            public String province = "";

            public String provinceCode = "";

            public String city = "";

            public String cityCode = "";

            public String area = "";

            public String areaCode = "";

            public String town = "";

            public String townCode = "";

            public String detailAddress = "";

            public String phone;
        }

    }



}
