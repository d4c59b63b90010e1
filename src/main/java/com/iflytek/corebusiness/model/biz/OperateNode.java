/*
 * Holds the carrier node of a user's phone number, copied from a protobuf OperatorNode, and tests
 * the carrier code against three string constants.
 */
package com.iflytek.corebusiness.model.biz;

import com.iflytek.kuyin.service.entity.OperatorNodeProtobuf;

import java.io.Serializable;

/**
 * 用户手机号所属的运营商节点：运营商、省市、资费与可操作权限
 */
public class OperateNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 运营商类型：1移动，2联通，3电信
     */
    public static final String CT_MOBILE = "1";
    public static final String CT_UNICOM = "2";
    public static final String CT_TELECOM = "3";

    public String ct;
    public String province;
    public String city;
    /**
     * 登录是否需要图片验证码
     */
    public String imgcode;
    /**
     * 个性彩铃相关权限
     */
    public String ndusdiy;
    public String ducrtodiy;
    /**
     * 个性彩铃与彩铃功能费（元）
     */
    public String diyfee;
    public String colorringfee;

    public OperateNode() {
    }

    public OperateNode(OperatorNodeProtobuf.OperatorNode node) {
        // A null source leaves every field null, and then all three carrier checks return false.
        if (node == null) {
            return;
        }
        ct = node.getCt();
        // The province comes from the protobuf field p.
        province = node.getP();
        city = node.getCity();
        imgcode = node.getImgcode();
        ndusdiy = node.getNdusdiy();
        ducrtodiy = node.getDucrtodiy();
        diyfee = node.getDiyfee();
        colorringfee = node.getColorringfee();
    }

    public boolean isMobileType() {
        // Carrier codes are strings compared with the constant first, so a null ct simply returns
        // false.
        return CT_MOBILE.equals(ct);
    }

    public boolean isUnicomType() {
        return CT_UNICOM.equals(ct);
    }

    public boolean isTelecomType() {
        return CT_TELECOM.equals(ct);
    }
}
