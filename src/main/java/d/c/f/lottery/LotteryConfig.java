/*
 * Holds two mutable static defaults: a home page URL and a channel name.
 */
package d.c.f.lottery;

public class LotteryConfig {

    public static String homeUrl = "https://m.shop.example/air/lst/193c2/6693ff1b.html?wh_weex=true&__existtitle__=true&__from_nhj_live__=true";
    public static String channelName = "RETAIL";
}
