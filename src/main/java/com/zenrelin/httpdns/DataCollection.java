/*
 * Timing probes that report, in milliseconds, how long a system DNS lookup or a TCP connect to
 * port 80 takes, or -1 on failure. Both stamp start and end with HttpDnsTools.currentTimeMillis.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 数据收集接口
 */

public class DataCollection{
    /**
     * Connect timeout in ms. It is static and public, so changing it affects every later socket
     * probe.
     */
    public static int timeout=2000;//超过这个时间则认为连接超时
    /**
     * Address of the most recent socket probe, overwritten on each call.
     */
    public static InetSocketAddress isa;


    public static void sendDataCollection(String hostName, ArrayList<HttpDnsOrigin> origins){

    }


    /**
     * 测试本地dns解析耗时
     * （返回耗时，-1为失败）
     */
    public static long getIpBySystemDns(String hostname, DnsEvent dnsevent){
        InetAddress inetAddr=null;
        long systemTimeStart=HttpDnsTools.currentTimeMillis();//记录起始时间
        try {
            // A lookup exception is logged and leaves inetAddr null, which the check below turns
            // into -1. The outer catch also turns Errors into -1.
            try {
                inetAddr=InetAddress.getByName(hostname);
            }catch (Exception e){
                HttpDnsLog.Logd("httpdns","local dns relslove failed"+e.getMessage());
            }
            if(inetAddr==null){
                return -1;
            }
        }catch (Throwable ting){//没有获取到ipOrigin返回-1
            return -1;
        }
        //获取解析完成时间
        long systemTimeEnd=HttpDnsTools.currentTimeMillis();
        // Covers only a successful lookup: for example, a start of 1000 and an end of 1042 give
        // 42.
        return systemTimeEnd-systemTimeStart;
    }


    /**
     * 测试HTTP链接耗时（单位毫秒）
     * （返回耗时，-1为失败）
     */
    public static long getHttpByTestMode(String ip,DnsEvent dnsevent){
        Socket socket=null;
        long systemTimeStart=0;
        try {
            systemTimeStart=HttpDnsTools.currentTimeMillis();//记录起始时间
            socket=new Socket();
            InetSocketAddress addr=new InetSocketAddress(ip,80);
            isa=addr;
            socket.connect(addr,timeout);
        }catch (IOException e){
            HttpDnsLog.Logd("httpdns","socket connect failed"+e.getMessage());
        }catch (Throwable e){
            //其他异常同样按连接失败处理
        }
        finally {
            // The result depends only on whether connect succeeded. The end stamp is taken before
            // close, so closing time is excluded.
            if(socket!=null&&socket.isConnected()){
                long systemTimeEnd=HttpDnsTools.currentTimeMillis();//记录结束时间
                try {
                    socket.close();
                }catch (IOException e){
                    HttpDnsLog.Logd("httpdns","socket close failed"+e.getMessage());
                }
                //计算连接耗时
                return systemTimeEnd-systemTimeStart;
            }
        }
        return -1;
    }


}
