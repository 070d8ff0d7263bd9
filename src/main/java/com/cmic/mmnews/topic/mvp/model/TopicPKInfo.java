package com.cmic.mmnews.topic.mvp.model;

/**
 * PK实体类
 */

public class TopicPKInfo {

    //正方观点
    public String content;
    //人数
    public int p_support_num;
    //立场
    public String p_side;
    //描述
    public String p_description;
    //反方观点
    public String n_description;
    //立场
    public String n_side;
    //人数
    public int n_support_num;
    /**
     * supportTopicPk sends 1 for the pro side and 2 for the con side, the same values
     * TopicDetailModel documents for is_support.
     */
    public int is_support;
}
