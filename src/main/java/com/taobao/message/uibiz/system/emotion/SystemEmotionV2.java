package com.taobao.message.uibiz.system.emotion;

/**
 * The second set of system emotions. Its presence is all that is asked of it (EmotionConfiger
 * turns the set on by the "USE_EMOTION_V3" share once the class is there); it holds
 * no emotions or assets.
 */
public class SystemEmotionV2 {
}
