package com.galvonex.attendance.controll;

/**
 * States the clock-in button can take. Nothing here assigns values, so the order of declaration
 * fixes ordinal() and the order of values(). Inserting or reordering constants changes both for
 * any code that depends on them.
 */
public enum DAttendBtnState {
    /**
     * 不可点击状态
     */
    TYPE_DISABLE,

    /**
     * 定位中的状态
     */
    TYPE_LOADING,

    /**
     * 纯拍照打卡
     */
    TYPE_SIMPLY_PHOTO,

    /**
     * 简易打卡(无考勤规则)
     */
    TYPE_SIMPLY_NONE_RULE,

    /**
     * 简易打卡(在范围内)
     */
    TYPE_SIMPLY_INNER,

    /**
     * 简易打卡(不在范围内)
     */
    TYPE_SIMPLY_OUTSIDE,

    /**
     * 外勤打卡(在范围内)
     */
    TYPE_INVALID_INNER,
    /**
     * 外勤打卡(不在范围内)
     */
    TYPE_INVALID_OUTSIDE,
    /**
     * 正常打卡上班
     */
    TYPE_INNER_START,
    /**
     * 正常打卡下班
     */
    TYPE_INNER_END,
    /**
     * 外勤上班
     */
    TYPE_OUTSIDE_START,
    /**
     * 外勤下班
     */
    TYPE_OUTSIDE_END,
    /**
     * 适用于 补卡/修改 内勤打卡记录
     */
    TYPE_INNER_UPDATE_END,
    /**
     * 适用于 补卡/修改 外勤打卡记录
     */
    TYPE_OUTSIDE_UPDATE_END,

    /**
     * 灵活打卡内勤：选择班次信息
     */
    TYPE_SELECT_CLASS_INFO_INNER,

    /**
     * 灵活打卡外勤：选择班次信息
     */
    TYPE_SELECT_CLASS_INFO_OUTSIDE,

    /**
     * 拍照打卡：选择班次信息
     */
    TYPE_SELECT_CLASS_INFO_PHOTO,

    /**
     * 非考勤常规流程：提交补卡申请
     */
    TYPE_SUBMIT_FORM_INNER,
    /**
     * 非考勤常规流程：提交外勤申请
     */
    TYPE_SUBMIT_FORM_OUTSIDE,
}
