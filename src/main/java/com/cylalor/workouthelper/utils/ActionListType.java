/*
 * Gson type token for an ActionListVo list; the constructor has no modifier, so only this package
 * can create it.
 */
package com.cylalor.workouthelper.utils;

import com.google.gson.reflect.TypeToken;
import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.List;

/**
 * Captures the generic type List<ActionListVo> so that Gson can deserialize it despite erasure.
 */
public final class ActionListType extends TypeToken<List<ActionListVo>> {


    ActionListType() {
    }
}
