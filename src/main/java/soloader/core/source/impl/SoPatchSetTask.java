/*
 * Turns a patch archive into SoTask entries, one for each contained library matching the device
 * CPU ABI and app version. The constructor puts the archive path under the version directory and
 * reads the library list cached in remote config under the patch version. load first tries that
 * cached list through verifyPatches. If the list is empty or any entry fails verification,
 * refreshPatches downloads and unpacks the archive, rebuilds patches and tasks, and saves the list
 * back to config. The shared patches and tasks lists carry results between these steps.
 */
package soloader.core.source.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.PatchObject;

import soloader.SoLoadResult;
import soloader.SoLoaderManager;
import soloader.SoLog;
import soloader.SoMonitor;
import soloader.SoSource;
import soloader.SoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SoPatch加载的任务集合
 *
 */
public class SoPatchSetTask extends SoSource {

    public final PatchObject patch;
    /**
     * Holds tasks only for entries that passed the ABI and version filters in addTask; callers
     * read them through getTasks.
     */
    public final List<SoTask> tasks = new ArrayList<>();
    /**
     * Per-library descriptions, taken either from the cached config or from unpacking the archive.
     */
    public final List<PatchObject> patches = new ArrayList<>();

    /**
     * 构造函数，设置patch.zip的路径，并读取缓存的配置
     *
     * @param patch 描述patch.zip状态的配置信息
     */
    public SoPatchSetTask(PatchObject patch) {
        this.patch = patch;
        if (SoUtils.isPatchInfoComplete(patch)) {
            String dir = SoLoaderManager.getInstance().getSoPath(patch.baseVersion, patch.patchVersion);
            if (!TextUtils.isEmpty(dir)) {
                // The archive lives in the version directory and is named after the patch version
                // plus ".zip".
                this.patch.patchFilePath = new File(dir, patch.patchVersion + ".zip").getAbsolutePath();
                loadPatchConfig();
            }
        }
    }

    public List<SoTask> getTasks() {
        return tasks;
    }

    /**
     * 验证缓存的config中的每个so是否有效，并添加对应的任务
     *
     * @return true如果缓存的config中的每个so文件都验证通过
     */
    public final boolean verifyPatches() {
        // An empty cached list returns false, so load falls back to a download.
        if (patches.isEmpty()) {
            return false;
        }
        for (int i = 0; i < patches.size(); i++) {
            PatchObject so = patches.get(i);
            // One failing entry rejects the whole cached list, even if earlier entries passed.
            if (SoUtils.verifyPatchFile(so) != SoLoadResult.SUCCESS) {
                SoLog.logVerbose("zip soSource is not same with local config");
                tasks.clear();
                return false;
            }
            // Tasks are added as each entry passes; a later failure clears them again.
            addTask(so);
        }
        return true;
    }

    /**
     * 读取缓存的patch.zip的配置信息
     */
    public final void loadPatchConfig() {
        try {
            RemoteConfig config = SoLoaderManager.getInstance().getRemoteConfig();
            String key = getConfigKey();
            if (config == null || TextUtils.isEmpty(key)) {
                return;
            }
            // The "" default lets a missing key end here the same way an empty value does.
            String configStr = config.savedValue(key, "");
            if (TextUtils.isEmpty(configStr)) {
                SoLog.logVerbose("read config is null");
                return;
            }
            JSONArray sources = JSON.parseArray(configStr);
            for (int i = 0; i < sources.size(); i++) {
                PatchObject pso = sources.getObject(i, PatchObject.class);
                patches.add(pso);
            }
        } catch (Throwable e) {
            // A parse error is only logged; entries added before it stay in patches.
            SoLog.logException(e);
        }
    }

    public final void addTask(PatchObject so) {
        if (so == null) {
            return;
        }
        // Entries for another ABI or app version get no task, so tasks can be smaller than
        // patches, or empty.
        if (!TextUtils.equals(so.cpuType, SoUtils.getCpuAbi())) {
            return;
        }
        if (!TextUtils.equals(so.baseVersion, SoLoaderManager.getInstance().getVersionName())) {
            SoLog.logVerbose(so.name + " version is " + so.baseVersion + " appversion is " + SoLoaderManager.getInstance().getVersionName());
            return;
        }
        // Each task points at the entry's patchFilePath and takes the patch version as both name
        // and version.
        SoTask task = new SoTask(so.patchFilePath);
        task.setName(so.patchVersion);
        task.version = so.patchVersion;
        tasks.add(task);
    }

    /**
     * 下载patch.zip，并保存patch.zip的配置信息
     */
    public final void refreshPatches() {
        try {
            // A failed download returns without touching the state, leaving load to decide from
            // tasks.
            if (SoUtils.downloadPatch(patch) != SoLoadResult.SUCCESS) {
                return;
            }
            if (SoUtils.verifyPatchFile(patch) == SoLoadResult.SUCCESS) {
                List<PatchObject> soSources = SoUtils.unzipSoPatches(patch);
                // Only a non-empty unpack replaces the list. Each entry inherits the archive's
                // versions and URL before it is filtered into a task.
                if (soSources != null && !soSources.isEmpty()) {
                    patches.clear();
                    for (PatchObject pso : soSources) {
                        pso.baseVersion = patch.baseVersion;
                        pso.patchVersion = patch.patchVersion;
                        pso.downloadUrl = patch.downloadUrl;
                        addTask(pso);
                        patches.add(pso);
                    }
                }
                String key = getConfigKey();
                RemoteConfig config = SoLoaderManager.getInstance().getRemoteConfig();
                if (!TextUtils.isEmpty(key) && config != null) {
                    // The list saved under the patch version is what loadPatchConfig reads on the
                    // next construction.
                    config.save(key, JSON.toJSONString(patches));
                }
                SoMonitor.commitUpdateSuccess(patch.patchVersion);
            }
        } catch (Throwable e) {
            // Any throwable marks FAILED, which load then leaves in place.
            state = SourceState.FAILED;
            state.label = SoUtils.stackTraceToString(e);
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
        if (!SoUtils.isPatchInfoComplete(patch)) {
            return;
        }

        // Relies on level ordering: any state at or above PREPARED skips the whole load.
        if (state.level >= SourceState.PREPARED.level) {
            return;
        }

        state = SourceState.PREPARED;
        if (verifyPatches()) {
            state = SourceState.READY;
        } else {
            refreshPatches();
            // Set to READY only when the refresh produced tasks and did not fail.
            if (state != SourceState.FAILED) {
                state = tasks.isEmpty() ? SourceState.FAILED : SourceState.READY;
            }
        }
    }

    /**
     * Returns the patch version as the key; null when patch info is incomplete, which makes both
     * config read and save skip.
     */
    public final String getConfigKey() {
        if (SoUtils.isPatchInfoComplete(patch)) {
            return patch.patchVersion;
        }
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
