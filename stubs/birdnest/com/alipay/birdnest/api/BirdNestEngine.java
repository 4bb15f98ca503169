package com.alipay.birdnest.api;

/**
 * Stand-in for BirdNest's engine (the dynamic template renderer): here only the services its
 * plugins use, the template keyboard among them.
 */
public class BirdNestEngine {

    private final TemplateKeyboardService keyboardService = new TemplateKeyboardService();

    public TemplateKeyboardService getTemplateKeyboardService() {
        return keyboardService;
    }
}
