/*
 * A static facade that forwards every call to one IPowerMsgService implementation, which is
 * created on first use by loading a router class by name through reflection. Each method fetches
 * the implementation through getImpl and passes its arguments on unchanged. The shorter subscribe,
 * unSubscribe and registerDispatcher overloads are the exception: they fill in null for the
 * account id or the biz id. If the router cannot be loaded or instantiated, getImpl returns null,
 * and the forwarding call then throws a NullPointerException.
 */
package com.taobao.tao.powermsg.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class PowerMsgService {
    /**
     * This cached implementation is shared by all calls. Because the field is public, code can
     * assign it directly, and getImpl then returns it without doing the reflective lookup.
     */
    public static IPowerMsgService instance;
    /**
     * The method is synchronized, so concurrent first calls create at most one instance. The
     * lookup uses a class name string, so this code holds no compile-time reference to the router.
     */
    @SuppressWarnings("all")
    public static synchronized IPowerMsgService getImpl(){
        if(instance == null){
            try{
                Class<?> clazz = Class.forName("com.taobao.tao.powermsg.PowerMsgRouter");
                instance=(IPowerMsgService)clazz.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Forwards the value map, the disOnlineCount flag and the callback unchanged. The extras
     * arrive as a single varargs array and are passed on as that array.
     */
    public static void countValue(int channelId, @NonNull String bizId, @NonNull Map<String, Double> value, boolean disOnlineCount,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().countValue(channelId,bizId,value,disOnlineCount,callback,extras);
    }

    public static void subscribe(int channelId, @NonNull String bizId,String subBizId,@Nullable IPowerMsgCallback callback,Object... extras){
        // This overload takes no account, so it passes null as accountId to the implementation.
        getImpl().subscribe(channelId,bizId,subBizId,null,callback,extras);
    }

    public static void unSubscribe(int channelId, @NonNull String bizId,String subBizId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().unSubscribe(channelId,bizId,subBizId,null,callback,extras);
    }

    public static void subscribe(int channelId, @NonNull String bizId,String subBizId,String accountId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().subscribe(channelId,bizId,subBizId,accountId,callback,extras);
    }

    public static void unSubscribe(int channelId, @NonNull String bizId,String subBizId,String accountId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().unSubscribe(channelId,bizId,subBizId,accountId,callback,extras);
    }

    /**
     * The topic overloads call separate implementation methods, which take the topic before
     * subBizId.
     */
    public static void subscribe(int channelId, @NonNull String bizId,@NonNull String topic,String subBizId,String accountId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().subscribe(channelId,bizId,topic,subBizId,accountId,callback,extras);
    }

    public static void unSubscribe(int channelId, @NonNull String bizId,@NonNull String topic,String subBizId,String accountId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().unSubscribe(channelId,bizId,topic,subBizId,accountId,callback,extras);
    }

    public static void sendMessage(int channelId,@NonNull PowerMessage message,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().sendMessage(channelId,message,callback,extras);
    }

    public static void sendText(int channelId,@NonNull TextPowerMessage text,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().sendText(channelId,text,callback,extras);
    }

    public static void pullMessages(int channelId, @NonNull String bizId, int count, @Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().pullMessages(channelId,bizId,count,callback,extras);
    }

    public static void sendRequest(int channelId, @NonNull String bizId,int minLength,int getId,int validCount,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().sendRequest(channelId,bizId,minLength,getId,validCount,callback,extras);
    }

    @Deprecated
    public static void setSubscribeMode(int channelId,String bizId,int mode){
        getImpl().setSubscribeMode(channelId,bizId,mode);
    }
    /**
     * Hands the implementation's int result straight back to the caller.
     */
    public static int registerDispatcher(int channelId, @Nullable String bizId, IPowerMsgDispatcher dispatcher){
        return getImpl().registerDispatcher(channelId,bizId,dispatcher);
    }

    @Deprecated
    public static void subscribeDirectly(int channelId, @NonNull String bizId,String subBizId,String accountId,@Nullable IPowerMsgCallback callback,Object... extras){
        getImpl().subscribeDirectly(channelId,bizId,subBizId,accountId,callback,extras);
    }

    public static int registerDispatcher(int channelId, @NonNull IPowerMsgDispatcher dispatcher){
      // Passes null as bizId, which is the same as calling the three-argument overload with a null
      // bizId.
      return   getImpl().registerDispatcher(channelId,null,dispatcher);
    }


    @Deprecated
    public static void report(int channelId, @Nullable PowerMessage message,int eventId){
        getImpl().report(channelId,message,eventId);
    }

    @Deprecated
    public static void getStashMessages(int channelId, @NonNull String bizId){
        getImpl().getStashMessages(channelId,bizId);
    }
    /**
     * Forwards the fetch mode for this channel and bizId without checking its value.
     */
    public static void setMsgFetchMode(int channelId, @NonNull String bizId,int msgFetchMode){
         getImpl().setMsgFetchMode(channelId,bizId,msgFetchMode);
    }





}
