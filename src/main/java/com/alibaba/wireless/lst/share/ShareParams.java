/*
 * Plain carrier of share content: titles, text, URLs, image paths, template ids and mini program
 * settings. KeyContentManager turns it into JSON, uses templateId to choose the template, and
 * fills cardDesc from rendered data.
 */
package com.alibaba.wireless.lst.share;

public class ShareParams {
    public String title;
    public String subTitle;
    public String description;
    public String url;
    public String thumbPath;
    public String imagePath;
    public String image;
    public String text;
    public String extra;
    public String templateId;
    public String templateParams;
    public String cardTemplateId;
    public String cardDesc;
    public String shareKey;
    public MiniProgramParams miniProgramParams;

    public static class MiniProgramParams {
        public String userName;
        public String type;
        public String webUrl;
        public String path;
        public boolean withShareTicket;
    }
}
