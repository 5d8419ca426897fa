package com.brileno.ubisyssafety.base;

/**
 * 公共参数
 */
public class BaseParams {
    /** 设备类型 0:Android */
    public static String Devicetype = "0";
    /** 七牛空间的访问域名，文件地址为 QINIUHOST + key */
    public static String QINIUHOST = System.getProperty("ubisys.qiniu.host", "http://qiniu.school-api.example/");
    /** 七牛的上传地址（表单上传），可用系统属性 ubisys.qiniu.up 指定 */
    public static String QINIUUPHOST = System.getProperty("ubisys.qiniu.up", "http://upload.qiniu.com");
}
