/*
 * Plain holder for one news entry: text, link, a type character and a number.
 */
package com.ralvolix.mtwfilms.model;

public class NewsData {
    public String news_text;
    public String news_url;
    public char news_type;
    public int news_id;

}
