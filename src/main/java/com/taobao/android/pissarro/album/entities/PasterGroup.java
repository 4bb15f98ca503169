package com.taobao.android.pissarro.album.entities;

import java.util.List;

/**
 * A named group of stickers, as a downloaded sticker list gives it.
 */
public class PasterGroup {

    private String name;
    private List<Paster> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Paster> getList() {
        return list;
    }

    public void setList(List<Paster> list) {
        this.list = list;
    }
}
