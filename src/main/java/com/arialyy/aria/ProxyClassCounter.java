/*
 * Lists, per task type, the class names Aria should count proxy classes for; the constructor fills
 * only the download set.
 */
package com.arialyy.aria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Aria 内部用来计算应该有多少个代理类的类
 */
public final class ProxyClassCounter {

  /**
   * Keyed by task type; each getter reads one fixed key and returns the stored set itself.
   */
  private Map<String, Set<String>> typeMapping;

  public ProxyClassCounter() {
    typeMapping = new HashMap<>();
    HashSet<String> downloadCounter = new HashSet<>();

    downloadCounter.add("com.mall.view.WebViewActivity");
    downloadCounter.add("com.mall.view.service.DownloadService");

    typeMapping.put("download", downloadCounter);
  }

  public final Set<String> getDownloadCounter() {
    return typeMapping.get("download");
  }

  public final Set<String> getUploadCounter() {
    // Nothing is stored under this key, so this returns null, as do both group getters.
    return typeMapping.get("upload");
  }

  public final Set<String> getDownloadGroupCounter() {
    return typeMapping.get("downloadGroup");
  }

  public final Set<String> getDownloadGroupSubCounter() {
    return typeMapping.get("downloadGroupSub");
  }
}
