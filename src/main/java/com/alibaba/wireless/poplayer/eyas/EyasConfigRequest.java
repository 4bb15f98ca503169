package com.alibaba.wireless.poplayer.eyas;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the current pop layer (Eyas) configs; test asks for the test configs.
 * The answer's "data" carries the action and configs that EyasConfigManager hands to EvneLor.
 */
public class EyasConfigRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lst.evnelor.config.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public boolean test;
}
