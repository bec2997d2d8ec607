/*
 * Stand-in for host ShareSDK (cn.sharesdk.framework.PlatformActionListener): outcome of a platform
 * action (authorise / user info / share), on a worker thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
