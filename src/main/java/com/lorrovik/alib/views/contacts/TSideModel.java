package com.lorrovik.alib.views.contacts;

/**
 * TSideView列表中的一项，按首字母分组
 */
public interface TSideModel {

    /**
     * 首字母，需与TSideBar的字母之一相同（如"A"、"#"）
     */
    String getInitial();
}
