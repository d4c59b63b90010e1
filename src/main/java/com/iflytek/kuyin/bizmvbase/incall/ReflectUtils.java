package com.iflytek.kuyin.bizmvbase.incall;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    /**
     * forName Class.forName("className")的简单封装
     *
     * @param className
     * @return
     * @throws ClassNotFoundException
     */
    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * getClassObject 获取静态字段的值
     *
     * @param clazz
     * @param value
     * @return
     * @throws IllegalAccessException
     */
    public static Object getClassObject(Class<?> clazz, String value) throws IllegalAccessException {
        return getClassObject(clazz, null, value);
    }

    /**
     * getConstructor 通过Constructor创建实例
     *
     * @param clazz
     * @param clazzs
     * @param object
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     */
    public static <T> T getConstructor(Class<T> clazz, Class clazzs[], Object... object) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Constructor<T> constructor = clazz.getConstructor(clazzs);
        if (constructor == null) {
            return null;
        }
        constructor.setAccessible(true);
        return constructor.newInstance(object);
    }

    /**
     * getDeclaredField Field的获取，先查找类及父类，找不到时查找接口
     *
     * @param clazz
     * @param value
     * @return
     */
    public static Field getDeclaredField(Class<?> clazz, String value) {
        Field field = null;
        for (Class<?> temp = clazz; temp != null; temp = temp.getSuperclass()) {
            try {
                field = temp.getDeclaredField(value);
                setAccessible(field, true);
                return field;
            } catch (Throwable t) {
                continue;
            }
        }
        for (Class<?> ic : clazz.getInterfaces()) {
            try {
                field = ic.getField(value);
            } catch (Throwable t) {
            }
        }
        return field;
    }

    /**
     * getDeclaredFields 返回空列表
     *
     * @param clazz
     * @return
     */
    public static List<Field> getDeclaredFields(Class<?> clazz) {
        return new ArrayList<Field>();
    }

    /**
     * getDeclaredMethod Method的获取，先查找类及父类，找不到时查找接口
     *
     * @param clazz
     * @param value
     * @param classes
     * @return
     */
    public static Method getDeclaredMethod(Class<?> clazz, String value, Class<?>... classes) {
        Method method = null;
        for (Class<?> temp = clazz; temp != null; temp = temp.getSuperclass()) {
            try {
                method = temp.getDeclaredMethod(value, classes);
                setAccessible(method, true);
                return method;
            } catch (Throwable e) {
                continue;
            }
        }
        for (Class<?> ic : clazz.getInterfaces()) {
            try {
                method = ic.getMethod(value, classes);
            } catch (Throwable e) {
            }
        }
        return method;
    }

    /**
     * getFieldObject 不知道类型，通过field 获取Object
     *
     * @param field
     * @param object
     * @throws IllegalAccessException
     */
    public static Object getFieldObject(Field field, Object object) throws IllegalAccessException {
        if (field == null)
            return null;
        return field.get(object);
    }

    /**
     * getObjectObject 获取对象字段的值
     *
     * @param object
     * @param value
     * @return
     * @throws IllegalAccessException
     */
    public static Object getObjectObject(Object object, String value) throws IllegalAccessException {
        return getClassObject(object.getClass(), object, value);
    }

    /**
     * invokeClassLoaderObject 通过ClassLoader加载类并调用方法
     *
     * @param loader
     * @param clazz
     * @param value
     * @param object
     * @param classes
     * @param objects
     * @return
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object invokeClassLoaderObject(ClassLoader loader, String clazz, String value, Object object, Class<?>[] classes, Object... objects)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (object == null) {
            return null;
        }
        Class<?> clz;
        clz = Class.forName(clazz, false, loader);
        if (clz != null) {
            Method mt = clz.getMethod(value, classes);
            if (mt != null) {
                mt.setAccessible(true);
                return mt.invoke(object, objects);
            }
        }
        return null;
    }

    /**
     * invokeClassObject
     * ClassObject的调用，静态方法
     *
     * @param clazzobj
     * @param value
     * @param classes
     * @param objects
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Object invokeClassObject(Class<?> clazzobj, String value, Class<?>[] classes, Object... objects) throws IllegalAccessException, InvocationTargetException {
        Method method = getDeclaredMethod(clazzobj, value, classes);
        if (method == null)
            return null;
        return method.invoke(null, objects);
    }

    /**
     * invokeObjectObject Object的调用
     *
     * @param target
     * @param value
     * @param classes
     * @param objects
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Object invokeObjectObject(Object target, String value, Class<?>[] classes, Object... objects) throws IllegalAccessException, InvocationTargetException {
        Class<?> clz = target.getClass();
        Method method = getDeclaredMethod(clz, value, classes);
        if (method == null)
            return null;
        return method.invoke(target, objects);
    }

    /**
     * invokeStringObject
     * ClassObject的调用，静态方法
     *
     * @param clazzStr
     * @param value
     * @param classes
     * @param objects
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    public static Object invokeStringObject(String clazzStr, String value, Class<?>[] classes, Object... objects) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        Class<?> clazz = Class.forName(clazzStr);
        Method method = getDeclaredMethod(clazz, value, classes);
        if (method == null)
            return null;
        return method.invoke(null, objects);
    }

    /**
     * setAccessible 反射去掉Field的final修饰
     *
     * @param mFieldListener
     */
    public static void setAccessible(Field mFieldListener) {
        boolean modifiersIsAccessible = true;
        Field mf = null;
        try {
            if (Modifier.isFinal(mFieldListener.getModifiers())) {
                mf = Field.class.getDeclaredField("modifiers");
                modifiersIsAccessible = mf.isAccessible();
                if (!modifiersIsAccessible) {
                    mf.setAccessible(true);
                }
                mf.setInt(mFieldListener, mFieldListener.getModifiers() & ~(Modifier.FINAL));
                if (!modifiersIsAccessible) {
                    mf.setAccessible(false);
                }
            }
        } catch (Throwable t) {
            if (!modifiersIsAccessible && mf != null) {
                mf.setAccessible(false);
            }
        }
    }

    /**
     * setClassObject 设置字段的值
     *
     * @param clazz
     * @param object
     * @param field
     * @param value
     * @throws IllegalAccessException
     */
    public static void setClassObject(Class<?> clazz, Object object, String field, Object value) throws IllegalAccessException {
        Field fil = getDeclaredField(clazz, field);
        setFieldObject(fil, object, value);
    }

    /**
     * setFieldObject 设置属性，支持private字段
     *
     * @param field
     * @param object
     * @param value
     * @throws IllegalAccessException
     */
    public static void setFieldObject(Field field, Object object, Object value) throws IllegalAccessException {
        if (field != null) {
            field.set(object, value);
        }
    }

    /**
     * setObjectObject 设置对象字段的值
     *
     * @param object
     * @param field
     * @param value
     * @throws IllegalAccessException
     */
    public static void setObjectObject(Object object, String field, Object value) throws IllegalAccessException {
        setClassObject(object.getClass(), object, field, value);
    }

    /**
     * getClassObject 获取字段的值
     *
     * @param clazz
     * @param object
     * @param value
     * @return
     * @throws IllegalAccessException
     */
    public static Object getClassObject(Class<?> clazz, Object object, String value) throws IllegalAccessException {
        return getFieldObject(getDeclaredField(clazz, value), object);
    }

    public static void setAccessible(AccessibleObject object, boolean flag) {
        if (object.isAccessible() != flag)
            object.setAccessible(flag);
    }

    /**
     * 遍历所有Field，临时设置访问权限后再恢复
     *
     * @param object
     */
    public static final void setAccessible(Object object, FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            boolean isaccessible = false;
            Class<?> clazz = object.getClass();
            do {
                for (Field field : clazz.getDeclaredFields()) {
                    isaccessible = field.isAccessible();
                    if (!isaccessible) {
                        field.setAccessible(true);
                    }
                    if (!isaccessible) {
                        field.setAccessible(false);
                    }
                }
                clazz = clazz.getSuperclass();
            } while (clazz != null && !clazz.equals(Object.class) && !clazz.equals(Context.class));
        } catch (Throwable t) {
        }
    }

}
