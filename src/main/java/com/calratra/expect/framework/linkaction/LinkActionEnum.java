/*
 * Names the link targets that an action string can select; LinkActionStrategy maps each constant
 * to a screen and to the extras it puts in the launch bundle.
 */
package com.calratra.expect.framework.linkaction;

/**
 * 跳转action关键字枚举类
 */
public enum LinkActionEnum {
    /**
     * 链接更新？未识别(默认)
     */
    error,
    /**
     * 问题提问页面
     */
    ask,
    /**
     * 问答达人详情页,需要带入参数:达人id
     */
    askExpertDetail,
    /**
     * 论坛详情
     */
    bbs,
    /**
     * B超列表
     */
    bultrasound,
    /**
     * 宫缩距列表
     */
    contractions,
    /**
     * 胎动
     */
    fetalmovement,
    /**
     * 任务
     */
    task,
    /**
     * todolist
     */
    todolist,
    /**
     * 自定制
     */
    webcustom,
    /**
     * 普通链接
     */
    webgeneral,
    /**
     * 体重日志
     */
    weightlog,
    /**
     * 问题列表
     */
    consultation_list;

    /**
     * Matches the exact constant name, case included; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException, so this never falls back to
     * error.
     */
    public static LinkActionEnum getLinkActionEnum(final String action) {
        return Enum.valueOf(LinkActionEnum.class, action);
    }
}
