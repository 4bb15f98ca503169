package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

import java.util.List;

/** What a text message sends: the text, its links, the users it mentions and the message it quotes. */
public class TextParam {

    @NonNull
    private final String text;

    @Nullable
    private List<String> urls;

    @Nullable
    private List<String> atUserIds;

    @Nullable
    private Quote quote;

    public TextParam(@NonNull String text) {
        this.text = text;
    }

    public TextParam(@NonNull String text, @Nullable List<String> urls, @Nullable List<String> atUserIds, @Nullable Quote quote) {
        this.text = text;
        this.urls = urls;
        this.atUserIds = atUserIds;
        this.quote = quote;
    }

    public String getText() {
        return text;
    }

    public List<String> getUrls() {
        return urls;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    public Quote getQuote() {
        return quote;
    }
}
