package com.cmic.mmnews.common.api.model;

import java.io.Serializable;

//token失效事件
public class TokenInvalidEvent implements Serializable {

}
