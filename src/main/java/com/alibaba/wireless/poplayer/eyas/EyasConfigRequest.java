package com.alibaba.wireless.poplayer.eyas;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the current pop layer (Eyas) configs; test asks for the test configs.
 * The answer's "data" carries the action and configs that EyasConfigManager hands to EvneLor.
 */
public class EyasConfigRequest implements IMTOPDataObject {
    // This request names no MTOP API: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.

    public boolean test;
}
