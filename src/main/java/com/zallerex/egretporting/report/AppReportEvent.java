/*
 * Integer codes that identify app report events; the values are not contiguous, so each new code
 * needs its own explicit value.
 */
package com.zallerex.egretporting.report;

/**
 * 游戏中APP 上报
 */

public class AppReportEvent {
    public  final  static  int APP_START=0x01;    //APP启动
    public  final  static  int REQUEST_PROTOCOL=0x04;    //请求协议
    public  final  static  int DOWNLOAD_INSTALL_PACKAGE=0x08;    //下载安装包
    public  final  static  int CLOUD_CONFIG=0x0A;    //向服务器请求config
    public  final  static  int BACKGROUND_CONFIG=0x0B;    //接收到后台下推的config

    /**
     * These three codes continue the run of values after BACKGROUND_CONFIG.
     */
    public  final  static  int APP_CONFIG=0x0C;
    public  final  static  int REINSTALL_APP=0x0D;
    public  final  static  int START_HOTFIX=0x0E;

}
