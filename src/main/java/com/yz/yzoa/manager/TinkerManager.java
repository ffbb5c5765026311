/*
 * Static wrapper around PatchEngine that installs the hot patch engine once and asks it for patch
 * updates. The update result is only logged.
 */
package com.yz.yzoa.manager;

import android.app.Application;

import com.yz.hotpatch.PatchEngine;

/**
 * 热修复管理：安装补丁引擎，检查补丁更新（交给 PatchEngine）
 */
public class TinkerManager {
    private static final String TAG = "TinkerManager";

    /**
     * 安装补丁引擎，只安装一次（同意协议后由 MyApplicationLike.installTinker 调用）
     */
    public static void install(Application application) {
        try {
            // A null application or an already installed engine is skipped, so repeated calls
            // install once.
            if (application != null && !PatchEngine.isInstalled()) {
                PatchEngine.install(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查补丁更新；引擎未安装时不检查
     */
    public static void checkPatchUpdate() {
        try {
            // Checking before install would use an engine that is not set up, so it returns early.
            if (!PatchEngine.isInstalled()) {
                return;
            }
            PatchEngine.checkForUpdate((hasPatch, message) -> Logger.log(TAG, "checkPatchUpdate: " + message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
