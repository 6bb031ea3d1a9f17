package com.calratra.expect.bean;

/**
 * 快速提问提交后服务端的返回 (旧的等待页使用)。
 */
public class ChunYuReturnBean {
}
