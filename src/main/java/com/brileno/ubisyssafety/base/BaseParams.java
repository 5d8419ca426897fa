package com.brileno.ubisyssafety.base;

/**
 * 公共参数
 */
public class BaseParams {
    /** 设备类型 0:Android */
    public static String Devicetype = "0";
    /** 七牛空间的访问域名，文件地址为 QINIUHOST + key */
    public static String QINIUHOST = System.getProperty("ubisys.qiniu.host", "http://qiniu.school-api.example/");
}
