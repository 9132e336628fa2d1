package com.zj.lib.tts.utils;

/**
 * Guide stages. ordinal() follows declaration order, so reordering changes ordinal values.
 */
public enum TTSGuideStep {
  // 检查Engine是否安装
  CHECK_ENGINE_EXIST,
  // 检查声音数据是否安装
  CHECK_DATA,
  // 结果检查
  CHECK_COMPLETE
}
