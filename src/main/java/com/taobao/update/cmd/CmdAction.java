/*
 * Watches for "cmd" updates and, when a command list holds a "reset" value, sets a flag. The
 * process is then killed the next time the lifecycle reports a move to the background or an exit.
 */
package com.taobao.update.cmd;

import android.os.Process;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.framework.UpdateLifeCycle;

import java.util.Iterator;

/**
 * 控制命令，比如重启进程
 */
public class CmdAction extends UpdateLifeCycle implements UpdateListener {


    public boolean needRestart = false;

    public CmdAction() {
        // Registering in the constructor means each new instance starts receiving "cmd" updates at
        // once.
        UpdateDataSource.getInstance().registerListener("cmd", this);
    }

    /**
     * 需要重启时杀掉当前进程
     */
    private void killAppIfNeedReset(){
        if(needRestart){
            needRestart = false;
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onBackground() {
        killAppIfNeedReset();
    }

    @Override
    public void onExit() {
        killAppIfNeedReset();
    }

    @Override
    public void patchProcessListener(PatchListener patchListener) {

    }

    @Override
    public void onUpdate(boolean background, JSONObject updateInfo, String type) {
        // The cached "cmd" info is invalidated before parsing, so it is dropped even if parsing
        // fails.
        UpdateDataSource.getInstance().invalidUpdateInfo("cmd");
        try {
            JSONArray array = updateInfo.getJSONArray("cmds");
            Iterator<Object> it = array.iterator();
            while (it.hasNext()){
                JSONObject next = (JSONObject) it.next();
                // containsValue checks every field of the command, so any field equal to "reset"
                // matches, and the first match ends the scan.
                if(next.containsValue("reset")){
                    needRestart = true;
                    return;
                }
            }

        } catch (Exception e) {
            // A null updateInfo, a missing "cmds" array or a non-object element ends up here and
            // leaves needRestart unchanged.
            e.printStackTrace();
        }
    }


    @Override
    public boolean doUpdate(JSONObject updateInfo, boolean background, String type) {
        return false;
    }
}
