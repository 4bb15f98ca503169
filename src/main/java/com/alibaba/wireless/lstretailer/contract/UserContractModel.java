package com.alibaba.wireless.lstretailer.contract;

import java.util.ArrayList;

/**
 * The user service contract query's answer: whether the user must sign and has signed, the
 * paragraphs shown above the contract and the contract itself.
 */
public class UserContractModel {

    public boolean needSign;
    public boolean hasSign;
    public String descTitle;
    public ArrayList<String> desc;
    public Contract contract;

    /**
     * The contract: its id and business type (sent back when signing), its name and the address
     * of its text.
     */
    public static class Contract {
        public String id;
        public String bizType;
        public String name;
        public String content;
    }
}
