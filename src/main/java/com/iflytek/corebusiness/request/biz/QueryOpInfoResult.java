/*
 * Holds the operator-node query result on top of BaseResult's common fields: the rights string, a
 * phone number field, and the current and default operator nodes.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 运营商节点查询结果
 */
public class QueryOpInfoResult extends BaseResult {

    public static final long serialVersionUID = 7451295932450228306L;

    /**
     * 可操作的权限
     */
    public String rights;

    /**
     * 电话号码
     */
    public String phoneNum;

    /**
     * 运营商节点
     */
    public OperateNode operateNode;


    /**
     * 默认运营商节点
     */
    public OperateNode dopnd;

}
