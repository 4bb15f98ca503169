package com.taobao.taolive.qa.millionbaby.Model;

/**
 * The "final" CDN message: the page that ends the game.
 */
public class Finale {
    public String weexUrl;
}
