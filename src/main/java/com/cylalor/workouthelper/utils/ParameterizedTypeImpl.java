/*
 * Gives a run-time Type for List of a class chosen at run time, for use where a reflection Type is
 * required, such as a Gson fromJson call.
 */
package com.cylalor.workouthelper.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * ParameterizedType for a List whose element type is the given class.
 */
public final class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> clazz;

    public ParameterizedTypeImpl(Class<?> clz) {
        this.clazz = clz;

    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{(Type) this.clazz};
    }

    @Override
    public Type getOwnerType() {
        // Null because List is a top-level type with no enclosing owner.
        return null;
    }

    @Override
    public Type getRawType() {
        return List.class;
    }
}
