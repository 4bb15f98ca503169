/*
 * Data holder pairing a question title with its option list.
 */
package com.taobao.taolive.qa.millionbaby.Model;

import java.util.List;

public class Content {
    public String title;
    public List<Option> options;
}
