package com.cmic.mmnews.common.api.model;

import java.io.Serializable;

//status数据对象
public class ApiStatusModel implements Serializable {

    //流程状态
    public int status;

    //提示信息
    public String message;

}
