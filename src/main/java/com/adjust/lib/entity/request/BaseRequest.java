package com.adjust.lib.entity.request;

import com.alibaba.fastjson.JSON;

/**
 * Base of the request beans; fastjson sends the getters' properties as the request JSON.
 */
public class BaseRequest {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
