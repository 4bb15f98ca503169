/*
 * Describes the search suggestion call. Request carries the API name, version, flags, the typed
 * keywords and the default address read when it is built. Response keeps the raw JSON and copies
 * its swords array into a String array.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import app.ui.AddressManager;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSuggestApi {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.retailsuggestservice.getsuggestresult";
        public String VERSION = "3.1";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String keywords;

        public String addrcodeList;

        public Request(String keywords) {
            this.keywords = keywords;
            // The address is read once here, so a later change of the default address needs a new
            // Request.
            this.addrcodeList = AddressManager.getInstance().getDefaultAddress();
        }
    }

    public static class Response extends BaseOutDo {
        private JSONObject data;
        private String[] swords;
        public Response(JSONObject data) {
            setData(data);
        }

        @Override
        public JSONObject getData() {
            return data;
        }

        public String[] getSwords() {
            return swords;
        }

        public void setData(JSONObject data) {
            this.data = data;
            if (data != null) {
                try {
                    // Without a swords key the method returns early, and swords keeps its previous
                    // value, which is null on a fresh Response.
                    if(!data.has("swords")) {
                        return ;
                    }
                    JSONArray array = data.getJSONArray("swords");
                    if(array != null) {
                        swords = new String[array.length()];
                    }
                    // Copies each element as text, so {"swords":["a","b"]} gives {"a","b"}. A
                    // JSONException, for example when swords is not an array, is printed and stops
                    // the copy.
                    for (int i=0;i<array.length();i++) {
                        swords[i] = array.getString(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
